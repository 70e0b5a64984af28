/*
 * Receives a permission query failure; the empty body leaves state unchanged.
 */
package com.data.recover.media

internal suspend fun MediaViewModel.queryPermissionError(error: Throwable) {
}
