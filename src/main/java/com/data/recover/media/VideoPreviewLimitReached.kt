/*
 * Stops a video preview at its limit: it pauses the player, shows the purchase toast, then seeks
 * back to position 0.
 */
package com.data.recover.media

import com.dravorix.ui.compoents.exoplayer.ExoPlayerControl
import com.dravorix.ui.compoents.showToast
import com.data.recover.R

internal fun videoPreviewLimitReached(player: ExoPlayerControl) {
    player.exoPlayer.pause()
    showToast(R.string.you_have_watch_30_percent_of_the_preview_buy_now_to_enjoy_the_full_video)
    player.exoPlayer.seekTo(0L)
}
