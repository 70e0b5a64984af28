/*
 * Lays out a recovery root with Photos, Videos, Audio and Files subfolders and maps each media
 * type to one of them; getRecoverPathByType only builds the path without creating it, so
 * checkAndCreateDir should run first.
 */
package com.data.recover.utils

import com.dravorix.data.model.MediaType
import java.io.File

object RecoverUtils {

    fun checkAndCreateDir(recoverRootDir: File) {
        val photoDir = File(recoverRootDir, "Photos")
        // mkdirs also creates a missing recoverRootDir along the way.
        if (!photoDir.exists()) photoDir.mkdirs()

        val videoDir = File(recoverRootDir, "Videos")
        if (!videoDir.exists()) videoDir.mkdirs()

        val audioDir = File(recoverRootDir, "Audio")
        if (!audioDir.exists()) audioDir.mkdirs()

        val fileDir = File(recoverRootDir, "Files")
        if (!fileDir.exists()) fileDir.mkdirs()
    }

    fun getRecoverPathByType(rootDir: File, mediaType: MediaType): String {
        return when (mediaType) {
            MediaType.IMAGE -> File(rootDir, "Photos")
            MediaType.VIDEO -> File(rootDir, "Videos")
            MediaType.AUDIO -> File(rootDir, "Audio")
            MediaType.FILE -> File(rootDir, "Files")
        }.absolutePath
    }
}
