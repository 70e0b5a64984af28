/*
 * Wraps an ExoPlayer in Compose state for an audio player UI. The play, pause, resume and seek
 * calls drive the player and set the visible state, while a Player.Listener mirrors loading,
 * readiness, completion and errors back into that state. attach must be called before any control
 * call, because the exoPlayer getter throws otherwise; detach stops playback and drops the
 * listener. While playing, a coroutine in the given scope polls the position into currentTime and
 * progress, and completion and errors are emitted on event.
 */
package com.dravorix.ui.compoents.audioplayer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.ranges.coerceAtLeast

class AudioPlayState(private val scope: CoroutineScope) {

    private var _exoPlayer: ExoPlayer? = null
    /**
     * This private flag is separate from the listener parameter of the same name.
     * onIsLoadingChanged uses it to choose between PLAY and STOP when loading ends.
     */
    private var isPlaying = false
    private var progressJob: Job? = null

    var currentTime by mutableStateOf("--:--")
        private set
    var totalTime by mutableStateOf("--:--")
        private set
    var progress by mutableFloatStateOf(0f)
        private set

    var playState by mutableStateOf(PlayState.STOP)
        private set

    var playingItem by mutableStateOf(AudioPlayItem.EMPTY)
        private set

    var canDragSlider by mutableStateOf(false)
        private set

    /**
     * The flow has no replay or buffer, so emit suspends until current collectors take each event,
     * and an event is dropped if nobody is collecting.
     */
    private val _event: MutableSharedFlow<Any> = MutableSharedFlow()
    val event: SharedFlow<Any> = _event.asSharedFlow()

    private val listener = object : Player.Listener {

        override fun onIsLoadingChanged(isLoading: Boolean) {
            super.onIsLoadingChanged(isLoading)
            playState = if (isLoading) PlayState.LOADING else if (isPlaying) PlayState.PLAY else PlayState.STOP
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)

            // Any earlier polling job is cancelled first, so at most one poller runs at a time;
            // when playing stops, none is restarted.
            progressJob?.cancel()
            if (!isPlaying) {
                return
            }

            progressJob = scope.launch {
                trackProgress(this@AudioPlayState)
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_ENDED -> {
                    playState = PlayState.STOP
                    isPlaying = false

                    scope.launch {
                        onPlaybackEnded(this@AudioPlayState)
                    }
                }

                Player.STATE_READY -> {
                    // Duration can be unknown and negative, so it is clamped to 0 before
                    // formatting.
                    totalTime = exoPlayer.duration.coerceAtLeast(0).formatSce()
                    canDragSlider = true
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            playState = PlayState.STOP
            isPlaying = false

            scope.launch {
                handlePlayerError(this@AudioPlayState)
            }
        }
    }

    fun attach(exoPlayer: ExoPlayer) {
        // Reattaching moves the listener off the old player so it stops receiving that player's
        // callbacks; the old player itself is not stopped.
        if (_exoPlayer != null) {
            _exoPlayer!!.removeListener(listener)
        }
        _exoPlayer = exoPlayer
        exoPlayer.addListener(listener)
    }

    fun detach() {
        progressJob?.cancel()
        progressJob = null

        _exoPlayer?.stop()
        _exoPlayer?.removeListener(listener)
        _exoPlayer = null
    }

    private val exoPlayer: ExoPlayer
        get() = _exoPlayer
            ?: throw IllegalStateException("Please first call AudioPlayState.attach()")

    fun pause() {
        exoPlayer.pause()
        playState = PlayState.STOP
        isPlaying = false
    }

    fun play(item: AudioPlayItem) {
        canDragSlider = false
        currentTime = "00:00"
        totalTime = "--:--"
        exoPlayer.setMediaItem(MediaItem.fromUri(item.url))
        exoPlayer.prepare()
        exoPlayer.play()
        playingItem = item
        playState = PlayState.PLAY
        isPlaying = true
    }

    fun resume() {
        // An idle player, such as one after an error, must be prepared again before play has any
        // effect.
        if (exoPlayer.playbackState == Player.STATE_IDLE) {
            exoPlayer.prepare()
        }
        exoPlayer.play()
        playState = PlayState.PLAY
        isPlaying = true
    }

    fun seek(progress: Float) {
        // Maps a fraction to milliseconds: for example, 0.25 of a 200000 ms duration seeks to
        // 50000 ms. The position is then read back so that the text and progress update at once.
        exoPlayer.seekTo((exoPlayer.duration * progress).toLong())
        currentTime = exoPlayer.currentPosition.formatSce()
        this.progress = exoPlayer.currentPosition / exoPlayer.duration.toFloat()
    }

    // While playing, the position is shown every 200 ms; the job is cancelled when playback stops.
    private suspend fun trackProgress(state: AudioPlayState) {
        while (true) {
            val duration = state.exoPlayer.duration
            state.currentTime = state.exoPlayer.currentPosition.formatSce()
            // Progress is left unchanged while the duration is unknown or zero, which avoids a
            // division by zero.
            if (duration > 0) state.progress = state.exoPlayer.currentPosition / duration.toFloat()
            delay(200)
        }
    }

    private suspend fun onPlaybackEnded(state: AudioPlayState) {
        state._event.emit(AudioPlayEvent.PlayComplete)
    }

    private suspend fun handlePlayerError(state: AudioPlayState) {
        state._event.emit(AudioPlayEvent.PlayError)
    }
}
