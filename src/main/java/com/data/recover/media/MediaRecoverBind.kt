/*
 * Emits a PermissionCheck event with code 1003 on the view model's media event flow.
 */
package com.data.recover.media

class MediaRecoverBind(
    private val viewModel: MediaViewModel
) {
    suspend operator fun invoke() {
        viewModel._mediaEventFlow.emit(
            MediaEvent.PermissionCheck(
                1003
            )
        )
    }
}
