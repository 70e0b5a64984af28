/*
 * Dispatches a message detail event to caller-supplied callbacks and holds no state itself.
 */
package com.data.recover.message

import com.dravorix.data.model.MediaInfo

fun handleSmsDetailEvent(
    event: MessageDetailEvent,
    showPreviewLimit: () -> Unit,
    toMediaPreview: (mediaInfo: MediaInfo, isVip: Boolean) -> Unit
) {
    when (event) {
        MessageDetailEvent.PhotoPreviewLimit -> {
            showPreviewLimit()
        }

        is MessageDetailEvent.PhotoPreview -> {
            // The media and VIP flag pass from the event to the preview callback unchanged.
            toMediaPreview(event.mediaInfo, event.isVip)
        }
    }
}
