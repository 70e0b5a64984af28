/*
 * Stops an audio preview at its limit: it pauses playback, shows the purchase toast, then seeks
 * back to 0f.
 */
package com.data.recover.media

import com.dravorix.ui.compoents.audioplayer.AudioPlayState
import com.dravorix.ui.compoents.showToast
import com.data.recover.R

internal fun audioPreviewLimitReached(audioPlayState: AudioPlayState) {
    audioPlayState.pause()
    showToast(R.string.you_have_watch_30_percent_of_the_preview_buy_now_to_enjoy_the_full_video)
    audioPlayState.seek(0f)
}
