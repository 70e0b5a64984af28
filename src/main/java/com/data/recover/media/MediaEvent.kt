/*
 * Closed set of events for permission checks, photo previews, preview limits, recovery results,
 * scan completion and path setup.
 */
package com.data.recover.media

import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType

sealed interface MediaEvent {
    data class PermissionCheck(val code: Int) : MediaEvent {
        companion object
    }

    data class PhotoPreview(val mediaInfo: MediaInfo, val isVip: Boolean) : MediaEvent
    object PhotoPreviewLimit : MediaEvent
    data class RecoverResult(val state: RecoverState) : MediaEvent
    object ScanStateFinish : MediaEvent
    /**
     * The type is nullable, so this event can be sent without naming a MediaType.
     */
    data class NeedSettingPath(val type: MediaType?) : MediaEvent
}
