/*
 * Reports a recover purchase for the media type, then emits a PermissionCheck event with code 1002
 * on the event flow.
 */
package com.data.recover.media

import com.dravorix.data.model.MediaType

class MediaRecoverPurchase(
    private val viewModel: MediaViewModel,
    private val mediaType: MediaType
) {
    suspend operator fun invoke() {
        viewModel.mediaReportUseCase.reportRecoverPurchase(mediaType)
        viewModel._mediaEventFlow.emit(MediaEvent.PermissionCheck(1002))
    }
}
