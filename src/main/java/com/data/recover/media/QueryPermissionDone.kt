/*
 * Hook run when a permission query completes; its body does nothing.
 */
package com.data.recover.media

internal suspend fun MediaViewModel.queryPermissionDone() {
    // do nothing
}
