/*
 * Holds the preview parameters, and every construction logs the instance, including copy()
 * results.
 */
package com.data.recover.media

import com.dravorix.data.utils.LogHelper

//预览视频传递的参数
data class MediaPreviewUiState(
    val name: String = "",
    val mediaType: Int = 0,
    val path: String = "",
    val isVip: Boolean = false,
    val size: Long = 0L
) {
    init {
        // The generated toString prints all five fields.
        LogHelper.d(this.toString())

    }

}
