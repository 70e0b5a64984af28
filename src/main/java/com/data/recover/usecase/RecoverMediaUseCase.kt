/*
 * Copies a list of media items into a recovery directory on the IO dispatcher, placing each one in
 * a per-type subfolder returned by RecoverUtils.getRecoverPathByType. Items whose path is a URI
 * are copied from that content URI under the name it resolves to. Other items are copied from the
 * file system, skipped when the source is missing, and given a default extension by media type
 * when they have none. The call returns false if the directory can't be created or isn't a
 * directory, and otherwise returns true once any copy succeeds.
 */
package com.data.recover.usecase

import android.net.Uri
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import com.dravorix.data.utils.LogHelper
import com.data.recover.utils.FileUtils
import com.data.recover.utils.MediaScanUtils
import com.data.recover.utils.RecoverUtils
import com.ellerix.core.common.getAppContext
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecoverMediaUseCase {

    suspend fun recoverToLocal(files: List<MediaInfo>, path: String) = withContext(Dispatchers.IO) {
        val localDir = File(path)
        // Both checks return false before any item is handled, so a path that names an existing
        // plain file fails at once.
        if (!localDir.exists()) {
            val created = localDir.mkdirs()
            if (!created) return@withContext false
        }
        if (!localDir.isDirectory) return@withContext false
        // Set on the first successful copy and never reset: three items with one success still
        // return true, and an empty list returns false.
        var result = false
        RecoverUtils.checkAndCreateDir(localDir)

        // Counts successes only for the log line at the end.
        var num = 0
        for (file in files) {
            // URI sources get no existence check; a failed copy is simply not counted.
            if (MediaScanUtils.isUriPath(file.path)) {
                val fileUri = Uri.parse(file.path)
                val fileName = MediaScanUtils.getFileNameFromUri(getAppContext(), fileUri)

                val localDirByType = RecoverUtils.getRecoverPathByType(localDir, file.type)
                val targetFile = File(localDirByType, fileName)

                val isSuccess = FileUtils.copyFile(fileUri, targetFile.absolutePath)
                if (isSuccess) {
                    num++
                    result = true
                }
                LogHelper.d("copyFileToLocal: Copied URI file to ${targetFile.absolutePath}")
                continue
            }

            val sourceFile = File(file.path)
            if (!sourceFile.exists()) continue

            LogHelper.d("copyFileToLocal: path ${sourceFile.absolutePath}")
            LogHelper.d("copyFileToLocal: name ${sourceFile.nameWithoutExtension}} extension ${sourceFile.extension}")

            val localDirByType = RecoverUtils.getRecoverPathByType(localDir, file.type)
            // An extension on the source is kept as is; for a name without one, such as clip of
            // type VIDEO, the target becomes clip.mp4.
            val targetFile = when {
                sourceFile.extension.isNotEmpty() -> File(localDirByType, "${sourceFile.nameWithoutExtension}.${sourceFile.extension}")
                else -> {
                    when (file.type) {
                        MediaType.IMAGE -> File(localDirByType, "${sourceFile.nameWithoutExtension}.jpg")
                        MediaType.VIDEO -> File(localDirByType, "${sourceFile.nameWithoutExtension}.mp4")
                        MediaType.AUDIO -> File(localDirByType, "${sourceFile.nameWithoutExtension}.mp3")
                        MediaType.FILE -> File(localDirByType, "${sourceFile.nameWithoutExtension}.${sourceFile.extension}")
                    }
                }
            }

            val isSuccess = FileUtils.copyFile(sourceFile, targetFile)
            if (isSuccess) {
                num++
                result = true
            }
        }
        LogHelper.d("recover number $num")
        result
    }

}
