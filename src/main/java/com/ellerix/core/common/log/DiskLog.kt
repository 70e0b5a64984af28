/*
 * Sends every Logger message to CSV-formatted files in a logger folder under the app cache
 * directory, written on a background HandlerThread. The write handler is kept in a field so
 * getLogfile can find the current file. init must run after the application context is set,
 * because createStrategy reads the cache directory.
 */
package com.ellerix.core.common.log

import android.os.HandlerThread

import com.ellerix.core.common.getAppContext
import com.orhanobut.logger.CsvFormatStrategy
import com.orhanobut.logger.DiskLogStrategy
import com.orhanobut.logger.LogAdapter
import com.orhanobut.logger.LogStrategy
import com.orhanobut.logger.Logger

import java.io.File

object DiskLog {
    private val TAG = DiskLog::class.java.simpleName

    private var handler: MDiskLogStrategy.WriteHandler? = null

    fun createStrategy(): CsvFormatStrategy {
        val fileFolder = getAppContext().cacheDir.toString() + File.separatorChar + "logger"
        val handlerThread = HandlerThread("AndroidFileLogger.$fileFolder")

        handlerThread.start()
        handler = MDiskLogStrategy.WriteHandler(handlerThread.looper, fileFolder, 1024 * 1024 * 5)

        val strategy: LogStrategy = DiskLogStrategy(handler!!)
        return CsvFormatStrategy.newBuilder().logStrategy(strategy).build()
    }


    fun init() {
        Logger.addLogAdapter(object : LogAdapter {
            // Each init call adds another adapter with its own thread, and replaces the handler
            // that getLogfile reads.
            val strategy = createStrategy()
            // Every priority and tag is accepted, so all messages reach disk.
            override fun isLoggable(priority: Int, tag: String?) = true

            override fun log(priority: Int, tag: String?, message: String) {
                strategy.log(priority, tag, message)
            }
        })
    }

    /**
     * Returns null when no handler exists yet, or when the file is missing or empty.
     */
    fun getLogfile(): File? {
        handler?.logFile?.let { file ->
            return if (file.exists() && file.length() > 0L) {
                file
            } else {
                null
            }
        }
        return null
    }
}
