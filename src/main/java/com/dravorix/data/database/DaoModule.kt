/*
 * Hilt module that lets classes inject RecoverPathDao directly, taken from the single AppDatabase
 * that DatabaseModule builds.
 */
package com.dravorix.data.database

import com.dravorix.data.database.dao.RecoverPathDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object DaoModule {
    /**
     * Not scoped, so each injection asks the database for the DAO again.
     */
    @Provides
    fun providesRecoverPathDao(database: AppDatabase): RecoverPathDao = database.recoverPathDao()
}
