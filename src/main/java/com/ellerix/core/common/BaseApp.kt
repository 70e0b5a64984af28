/*
 * Stores itself as the global application, then starts disk logging, which reads that context.
 */
package com.ellerix.core.common

import android.app.Application

import com.ellerix.core.common.log.DiskLog

open class BaseApp: Application() {
    override fun onCreate() {
        super.onCreate()
        application = this
        DiskLog.init()
    }
}
