package com.data.recover.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.documentfile.provider.DocumentFile
import com.j256.simplemagic.ContentInfoUtil
import java.io.File

/**
 * File-system helpers of the media scan: the walks, the MIME type and the names of found items.
 */
object MediaScanUtils {
    private val contentInfoUtil by lazy { ContentInfoUtil() }

    /** Hands every file and folder under [dir] to [onFile], depth first. */
    fun searchDirectory(dir: File, onFile: (File) -> Unit) {
        val children = dir.listFiles() ?: return
        for (child in children) {
            onFile(child)
            if (child.isDirectory) searchDirectory(child, onFile)
        }
    }

    /** Hands every document under the [dir] tree to [onFile], depth first. */
    fun searchDirectory(dir: DocumentFile, onFile: (DocumentFile) -> Unit) {
        for (child in dir.listFiles()) {
            onFile(child)
            if (child.isDirectory) searchDirectory(child, onFile)
        }
    }

    /** The MIME type from the file's content, else from its extension; null when neither is known. */
    fun getMimeType(file: File): String? {
        val info = runCatching { contentInfoUtil.findMatch(file) }.getOrNull()
            ?: ContentInfoUtil.findExtensionMatch(file.name)
        return info?.mimeType
    }

    /** True when [fileName]'s extension, in any case, is one of [extensions]. */
    fun isExtensionFile(fileName: String, extensions: List<String>): Boolean =
        fileName.substringAfterLast('.', "").lowercase() in extensions

    /** Paths of items found through a tree grant are content URIs, not file-system paths. */
    fun isUriPath(path: String): Boolean = path.startsWith("content://")

    /** The display name of a document, or the URI's last segment when the provider has none. */
    fun getFileNameFromUri(context: Context, uri: Uri): String {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
        }
        return uri.lastPathSegment.orEmpty().substringAfterLast('/')
    }
}
