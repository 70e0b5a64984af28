/*
 * Builds a Compose video player on Media3 ExoPlayer. rememberExoPlayerControl builds and prepares
 * a player for one URI and wraps it in an ExoPlayerControl. VideoPlayer takes that control and
 * shows the player's surface through ExoPlayerView. Over the video it lays a tap-to-toggle dim
 * layer with a play/pause icon and a bottom control bar. One saved flag, isShowControlView, drives
 * the dimming, the icon tint and the bar's visibility. The player is released when ExoPlayerView
 * leaves composition, and selected playback errors are forwarded to onError.
 */
package com.dravorix.ui.compoents.exoplayer

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C.VIDEO_SCALING_MODE_SCALE_TO_FIT
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R
import com.dravorix.ui.theme.LocalColors
import com.ellerix.ui.component.exoplayer.VideoPlayerControlView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hosts a PlayerView through AndroidView with its built-in controller turned off, because the
 * Compose overlay in VideoPlayer draws the controls. The view fills its parent and letterboxes the
 * video with RESIZE_MODE_FIT.
 */
@OptIn(UnstableApi::class)
@Composable
fun ExoPlayerView(
    modifier: Modifier,
    exoPlayer: ExoPlayer,
) {

    val context = LocalContext.current
    AndroidView(
        factory = {
            PlayerView(context).apply {
                hideController()
                useController = false
                resizeMode = RESIZE_MODE_FIT
                player = exoPlayer
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
        },
        modifier = modifier,
        update = {
            with(it) {
                // update runs on recomposition with the latest captured exoPlayer, so it repeats
                // the factory's settings and the view stays bound to whichever player was passed
                // in most recently.
                hideController()
                useController = false
                resizeMode = RESIZE_MODE_FIT
                player = exoPlayer
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
        }
    )
    // Keyed on Unit, so this runs once per entry into composition and releases the player when the
    // view leaves. After that the ExoPlayerControl holding this player cannot play again.
    DisposableEffect(key1 = Unit) {
        onDispose {
            exoPlayer.release()
        }
    }
}

@OptIn(UnstableApi::class)
@Composable
fun VideoPlayer(
    playerControl: ExoPlayerControl,
    onError: () -> Unit,
) {

    // rememberSaveable keeps the controls' visibility across configuration changes; the controls
    // start shown.
    var isShowControlView by rememberSaveable {
        mutableStateOf(true)
    }
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.TopStart,
        ) {

            ExoPlayerView(Modifier.fillMaxSize(), playerControl.exoPlayer)

            // Passing a dedicated interaction source with a null indication makes taps on the
            // overlay toggle the controls without drawing a ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // When the controls are shown, 0.3 alpha black dims the video; when they are hidden,
            // alpha 0 leaves the video undimmed.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Color.Black.copy(
                            alpha = if (isShowControlView) 0.3f else 0f
                        )
                    )
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) {
                        isShowControlView = !isShowControlView
                    },
                contentAlignment = Alignment.Center,
            ) {

                // Shows the play icon while paused and the pause icon while playing.
                Image(
                    painter = painterResource(
                        id = if (!playerControl.isPlaying.value) R.drawable.exo_icon_play
                            else R.drawable.exo_icon_pause
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable(isShowControlView) {
                            // Hide the controls a few seconds after playback is resumed
                            if (!playerControl.isPlaying.value) {
                                coroutineScope.launch {
                                    delay(3000L)
                                    isShowControlView = false
                                }
                            }
                            // The isPlaying check above reads the state before this toggle, so the
                            // auto-hide timer starts only when a paused video is being resumed.
                            playerControl.doPauseResume()
                        },
                    colorFilter = ColorFilter.tint(
                        if (isShowControlView)
                            LocalColors.current.background
                        else Color.Transparent
                    )
                )
            }
        }

        // The offset lambdas receive the bar's own height, so the bar slides fully in from below
        // the bottom edge and back out the same way.
        AnimatedVisibility(
            visible = isShowControlView,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.BottomCenter),
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it }),
        ) {
            VideoPlayerControlView(
                Modifier.align(Alignment.BottomCenter),
                control = playerControl,
            )
        }

        // Reruns whenever playbackState changes. When playback reaches STATE_ENDED, the controls
        // are forced visible so the user can act on the finished video.
        LaunchedEffect(key1 = playerControl.playbackState) {
            if (playerControl.playbackState == Player.STATE_ENDED) {
                isShowControlView = true
            }
        }

    }

    DisposableEffect(key1 = Unit) {
        val actionListener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // Only the listed I/O, HTTP, network and unsupported-container codes reach
                // onError; any other playback error is ignored here.
                when (error.errorCode) {
                    PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND,
                    PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
                    PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE,
                    PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
                    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> onError()
                }
            }
        }
        // The listener is attached once, because the effect is keyed on Unit. It is removed on
        // dispose so it does not outlive this composable.
        playerControl.exoPlayer.addListener(actionListener)
        onDispose {
            playerControl.exoPlayer.removeListener(actionListener)
        }
    }
}

/**
 * Returns a control for a player prepared with uri. playWhenReady decides whether playback starts
 * once the player is buffered, and loop sets the repeat mode to REPEAT_MODE_ALL or
 * REPEAT_MODE_OFF.
 */
@OptIn(UnstableApi::class)
@Composable
fun rememberExoPlayerControl(
    uri: String,
    playWhenReady: Boolean = false,
    loop: Boolean = false,
): ExoPlayerControl {
    val context = LocalContext.current
    // Keyed on uri, so passing a different URI builds and prepares a new player.
    val exoPlayer = remember(uri) {
        ExoPlayer.Builder(context)
            .build()
            .apply {
                this.playWhenReady = playWhenReady
                videoScalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT
                repeatMode = if (loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
                // The second factory wraps the first one. ProgressiveMediaSource then reads the
                // URI as a single progressive media file, such as an MP4, and not as a DASH or HLS
                // manifest.
                val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(context)
                val mediaSourceFactory: DataSource.Factory =
                    DefaultDataSource.Factory(context, dataSourceFactory)
                this.setMediaSource(
                    ProgressiveMediaSource.Factory(mediaSourceFactory).createMediaSource(
                        MediaItem.fromUri(uri)
                    )
                )
                // prepare starts loading and buffering right away, even when playWhenReady is
                // false.
                prepare()
            }
    }
    // Keyed on the player, so a new player built for a new URI also gets a new control, while
    // recompositions reuse the existing one.
    return remember(exoPlayer) {
        ExoPlayerControl(exoPlayer)
    }
}
