package com.dravorix.data.database

import androidx.room.RoomDatabase
import com.dravorix.data.database.dao.HistorySearchDao
import com.dravorix.data.database.dao.RecoverPathDao

/**
 * Room database over history_search and recover_path_setting; AppDatabase_Impl is its implementation.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun recoverPathDao(): RecoverPathDao

    abstract fun historySearchDao(): HistorySearchDao
}
