/*
 * Forwards the received media channel unchanged to consumeSearchFile.
 */
package com.data.recover.media

import com.dravorix.data.model.MediaInfo

import kotlinx.coroutines.channels.ReceiveChannel

private suspend fun MediaViewModel.consumeSearchFiles(channel: ReceiveChannel<MediaInfo>) {
    consumeSearchFile(channel)
}
