/*
 * Builds the app's one Room database, stored in app_database.db, as an application-wide singleton
 * that DaoModule and other bindings draw on.
 */
package com.dravorix.data.database

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun providesAppDatabase(@ApplicationContext context: Context): AppDatabase {
        // The application context keeps the singleton from holding an activity; @Singleton gives
        // every DAO the same database instance.
        return Room.databaseBuilder(context, AppDatabase::class.java, "app_database.db").build()
    }
}
