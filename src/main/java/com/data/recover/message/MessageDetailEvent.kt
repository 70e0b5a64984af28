/*
 * Two event kinds: a preview-limit signal with no data, or a photo preview with its media and VIP
 * flag.
 */
package com.data.recover.message

import com.dravorix.data.model.MediaInfo

sealed interface MessageDetailEvent {
    object PhotoPreviewLimit : MessageDetailEvent
    data class PhotoPreview(
        val mediaInfo: MediaInfo,
        val isVip: Boolean
    ) : MessageDetailEvent
}
