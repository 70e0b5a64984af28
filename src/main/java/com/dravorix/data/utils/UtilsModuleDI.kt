/*
 * Hilt module that gives the whole app one shared SourceTracker, built from the Application.
 */
package com.dravorix.data.utils

import android.app.Application
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class UtilsModuleDI {
    @Provides
    @Singleton
    fun providerTrackHelper(application: Application): SourceTracker = SourceTracker(application)
}
