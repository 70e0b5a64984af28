package com.ellerix.core.common

import android.app.Application
import android.content.Context

lateinit var application: Application

/**
 * Throws if called before BaseApp.onCreate has assigned application.
 */
fun getAppContext(): Context = application

/**
 * The application context, as a property.
 */
val appContext: Context
    @JvmName("appContext") get() = application
