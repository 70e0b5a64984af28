package com.dravorix.data.utils

import android.util.Log
import com.orhanobut.logger.Logger

/**
 * App log: logcat, and Logger, whose disk adapter (DiskLog) keeps the file that feedback uploads.
 */
object LogHelper {
    private const val TAG = "DBack"

    fun d(msg: String) {
        Log.d(TAG, msg)
        Logger.d(msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
        Logger.e(msg)
    }
}
