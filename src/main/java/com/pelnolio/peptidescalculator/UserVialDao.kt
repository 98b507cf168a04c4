/*
 * Room access to user_vial. It reads vials newest-created first, either as a Flow that emits again
 * on each change or as a one-off list, looks a vial up by id and writes vials. Marking or undoing
 * a dose changes only last_taken_date and daily_streak, and the caller supplies the streak value.
 */
package com.pelnolio.peptidescalculator

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface UserVialDao {

    @Query("SELECT * FROM user_vial ORDER BY created_at DESC")
    fun getAllVialsFlow(): Flow<List<UserVial>>

    @Query("SELECT * FROM user_vial ORDER BY created_at DESC")
    suspend fun getAllVials(): List<UserVial>

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM user_vial WHERE id = :vialId LIMIT 1")
    suspend fun getVialById(vialId: String): UserVial?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVial(vial: UserVial)

    /**
     * Matches the row by primary key; if no row matches, nothing changes.
     */
    @Update
    suspend fun updateVial(vial: UserVial)

    @Delete
    suspend fun deleteVial(vial: UserVial)

    // Explicit query to mark a dose as taken
    @Query("UPDATE user_vial SET last_taken_date = :timestamp, daily_streak = :streak WHERE id = :vialId")
    suspend fun markVialTaken(vialId: String, timestamp: Long, streak: Int)

    // Explicit query to undo a dose
    @Query("UPDATE user_vial SET last_taken_date = NULL, daily_streak = :streak WHERE id = :vialId")
    suspend fun undoVialTaken(vialId: String, streak: Int)
}
