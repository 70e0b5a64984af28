package com.ellerix.core.common.log

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.io.File
import java.io.FileWriter

/**
 * Disk writing for DiskLog: Logger's DiskLogStrategy hands each line to WriteHandler, which keeps
 * the current file in logFile so feedback can upload it.
 */
object MDiskLogStrategy {

    class WriteHandler(looper: Looper, private val folder: String, private val maxFileSize: Int) : Handler(looper) {
        /** The file being written; a new one starts once it reaches maxFileSize bytes. */
        var logFile: File? = null
            private set

        override fun handleMessage(msg: Message) {
            val content = msg.obj as? String ?: return
            try {
                val file = currentFile()
                FileWriter(file, true).use { it.append(content) }
                logFile = file
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun currentFile(): File {
            val dir = File(folder).apply { mkdirs() }
            var index = 0
            var file = File(dir, "logs_$index.csv")
            while (file.exists() && file.length() >= maxFileSize) {
                index++
                file = File(dir, "logs_$index.csv")
            }
            return file
        }
    }
}
