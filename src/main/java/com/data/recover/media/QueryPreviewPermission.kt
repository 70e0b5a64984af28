/*
 * Only forwards to queryPermission on the given view model.
 */
package com.data.recover.media

internal fun queryPreviewPermission(viewModel: MediaPreviewViewModel) {
    viewModel.queryPermission()
}
