/*
 * Room access to a vial's shot logs. It can stream them newest first, insert a log, or remove the
 * newest one. If the vial has no logs, the subquery finds nothing and nothing is deleted.
 */
package com.pelnolio.peptidescalculator

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ShotLogDao {
    @Query("SELECT * FROM shot_logs WHERE vialId = :vialId ORDER BY timestamp DESC")
    fun getLogsForVial(vialId: String): Flow<List<ShotLog>>

    @Insert
    suspend fun insertLog(log: ShotLog)

    @Query("DELETE FROM shot_logs WHERE vialId = :vialId AND id = (SELECT id FROM shot_logs WHERE vialId = :vialId ORDER BY timestamp DESC LIMIT 1)")
    suspend fun deleteMostRecentLog(vialId: String)
}
