package com.dravorix.ui.compoents.exoplayer

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.dravorix.ui.compoents.audioplayer.formatSce
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Position and duration in milliseconds, with both as "mm:ss".
 */
data class PlayProgress(val progress: Float, val dur: Float, val formatDur: String, val formatProgress: String)

/**
 * Follows one ExoPlayer for the video views: whether it plays, its playback state and, on each
 * updateProgress, its position.
 */
class ExoPlayerControl(val exoPlayer: ExoPlayer) {

    private val _isPlaying = mutableStateOf(exoPlayer.isPlaying)
    val isPlaying: State<Boolean> = _isPlaying

    var playbackState by mutableIntStateOf(exoPlayer.playbackState)
        private set

    private val _playProgress = MutableSharedFlow<PlayProgress>(1, 0, BufferOverflow.DROP_OLDEST)
    val playProgress: Flow<PlayProgress> = _playProgress

    init {
        exoPlayer.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                _isPlaying.value = isPlaying
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                this@ExoPlayerControl.playbackState = playbackState
            }
        })
    }

    fun doPauseResume() {
        if (exoPlayer.playWhenReady) {
            exoPlayer.pause()
        } else {
            // After an error the player is idle and must be prepared again.
            if (exoPlayer.playbackState == Player.STATE_IDLE) exoPlayer.prepare()
            exoPlayer.play()
        }
    }

    /**
     * progress is a fraction of the duration.
     */
    fun seek(progress: Float) {
        exoPlayer.seekTo((exoPlayer.duration.coerceAtLeast(0) * progress).toLong())
        updateProgress()
    }

    fun updateProgress() {
        val duration = exoPlayer.duration.coerceAtLeast(0)
        val position = exoPlayer.currentPosition
        _playProgress.tryEmit(PlayProgress(position.toFloat(), duration.toFloat(), duration.formatSce(), position.formatSce()))
    }
}
