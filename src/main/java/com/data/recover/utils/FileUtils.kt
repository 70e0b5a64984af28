package com.data.recover.utils

import android.net.Uri
import com.ellerix.core.common.getAppContext
import java.io.File
import java.io.FileOutputStream

/**
 * Copies of recovered items; each returns false instead of throwing when the copy fails.
 */
object FileUtils {

    fun copyFile(source: File, target: File): Boolean = runCatching {
        target.parentFile?.mkdirs()
        source.copyTo(target, overwrite = true)
        true
    }.getOrDefault(false)

    /** Copies the content behind [uri] to the file at [targetPath]. */
    fun copyFile(uri: Uri, targetPath: String): Boolean = runCatching {
        val input = getAppContext().contentResolver.openInputStream(uri) ?: return false
        input.use { inStream -> FileOutputStream(targetPath).use { inStream.copyTo(it) } }
        true
    }.getOrDefault(false)
}
