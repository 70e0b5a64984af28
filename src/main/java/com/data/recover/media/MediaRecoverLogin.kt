/*
 * Emits a PermissionCheck event with code 1001 on the view model's media event flow.
 */
package com.data.recover.media

class MediaRecoverLogin(
    private val viewModel: MediaViewModel
) {
    suspend operator fun invoke() {
        viewModel._mediaEventFlow.emit(
            MediaEvent.PermissionCheck(
                1001
            )
        )
    }
}
