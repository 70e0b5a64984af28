/*
 * Immutable state holding a scan state, one SelectState and one count for each media kind, and two
 * flags.
 */
package com.data.recover.media

/**
 * All fields are val, so any change needs a new instance, such as one made with copy().
 */
data class MediaUiState(
    val isFirst: Boolean = true,
    val scanState: ScanState = ScanState.NONE,
    val selectPhotoState: SelectState = SelectState(),
    val selectVideoState: SelectState = SelectState(),
    val selectAudioState: SelectState = SelectState(),
    val selectFileState: SelectState = SelectState(),
    val isVip: Boolean = false,
    val imageCount: Int = 0,
    val videoCount: Int = 0,
    val audioCount: Int = 0,
    val fileCount: Int = 0
)
