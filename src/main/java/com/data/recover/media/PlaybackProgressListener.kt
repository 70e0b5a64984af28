/*
 * Keeps a Compose float state in step with playback. While the player plays, a coroutine reads
 * position over duration every 300 ms and stores the fraction. Any change in the playing state
 * cancels the current polling job, and a new job starts only when playing becomes true.
 */
package com.data.recover.media

import androidx.compose.runtime.MutableFloatState
import androidx.media3.common.Player
import com.dravorix.ui.compoents.exoplayer.ExoPlayerControl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class PlaybackProgressListener(
    private val scope: CoroutineScope,
    private val player: ExoPlayerControl,
    private val progress: MutableFloatState,
) : Player.Listener {
    private var progressJob: Job? = null

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        progressJob?.cancel()
        if (!isPlaying) return
        progressJob = scope.launch {
            while (isActive) {
                // An unset or negative duration is clamped to 0.
                val duration = player.exoPlayer.duration.coerceAtLeast(0L)
                // A zero duration gives 0f, so there is no division. For example, 15000 ms of
                // 60000 ms gives 0.25.
                progress.floatValue = if (duration == 0L) {
                    0f
                } else {
                    player.exoPlayer.currentPosition.toFloat() / duration.toFloat()
                }
                delay(300)
            }
        }
    }
}
