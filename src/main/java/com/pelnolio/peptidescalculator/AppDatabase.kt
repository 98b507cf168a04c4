package com.pelnolio.peptidescalculator

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [UserVial::class, ShotLog::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun shotLogDao(): ShotLogDao

    /** Non-abstract, so Room generates no second Impl: the project's UserVialDao_Impl runs. */
    fun userVialDao(): UserVialDao = UserVialDao_Impl(this)
}

object DatabaseProvider {
    @Volatile
    private var instance: AppDatabase? = null

    /** One database per process, in the app's file "peptides.db". */
    fun getDatabase(context: Context): AppDatabase = instance ?: synchronized(this) {
        instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "peptides.db")
            .build().also { instance = it }
    }
}
