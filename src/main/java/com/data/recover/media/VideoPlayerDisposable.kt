/*
 * Compose effect cleanup that unregisters a progress listener from the player's ExoPlayer.
 */
package com.data.recover.media

import androidx.compose.runtime.DisposableEffectResult
import com.dravorix.ui.compoents.exoplayer.ExoPlayerControl

internal class VideoPlayerDisposable(
    val player: ExoPlayerControl,
    val listener: PlaybackProgressListener
) : DisposableEffectResult {
    override fun dispose() {
        // Without this, the listener keeps receiving player callbacks after the effect ends.
        player.exoPlayer.removeListener(listener)
    }
}
