/*
 * Tears down an audio preview when its Compose effect leaves composition: it detaches the play
 * state first, then releases the player.
 */
package com.data.recover.media

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import com.dravorix.ui.compoents.audioplayer.AudioPlayState

internal class AudioPreviewDisposable(
    private val audioPlayState: AudioPlayState,
    private val exoPlayer: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        audioPlayState.detach()
        exoPlayer.release()
    }
}
