/*
 * Feeds each non-null result of scanImagesInAndroidData for the folder's files into the channel,
 * one at a time and in listing order; send may suspend while the channel is full.
 */
package com.data.recover.media

import androidx.documentfile.provider.DocumentFile

import com.dravorix.data.model.MediaInfo

import kotlinx.coroutines.channels.SendChannel

private suspend fun MediaViewModel.sendSearchFiles(
    file: DocumentFile,
    channel: SendChannel<MediaInfo>
) {

    // Only the plain files directly inside this folder are scanned
    val childList = file.listFiles().filter { it.isFile }.run {
        toMutableList()
    }

    childList.forEach { child ->
        scanImagesInAndroidData(child)?.let { item ->
            channel.send(item)
        }
    }
}
