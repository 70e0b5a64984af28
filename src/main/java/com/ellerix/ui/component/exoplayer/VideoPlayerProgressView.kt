/*
 * Draws a two-row playback bar for a video player: a slider across the top and, below it, the
 * elapsed time, a play/pause button and the total duration. Times and slider position flow from
 * the control's playProgress stream into four pieces of local state. A drag writes the slider
 * state directly and raises a flag that blocks stream updates until release, when the chosen
 * fraction is passed to seek. A polling loop asks the control for fresh progress while it plays,
 * and the ended state rewinds and pauses.
 */
package com.ellerix.ui.component.exoplayer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.Player
import com.dravorix.ui.R
import com.dravorix.ui.compoents.audioplayer.AppVoicesSlider
import com.dravorix.ui.compoents.exoplayer.ExoPlayerControl
import com.dravorix.ui.theme.localColors
import kotlinx.coroutines.delay

/**
 * Takes the control that both supplies progress and receives seek and pause/resume commands; the
 * caller's modifier is applied before the fixed 78 dp height.
 */
@Composable
fun VideoPlayerControlView(
    modifier: Modifier,
    control: ExoPlayerControl
) {
    // Preformatted strings shown as they are; both start at 00:00 until the first accepted
    // progress value.
    val duration = rememberSaveable { mutableStateOf("00:00") }
    val progressTime = rememberSaveable { mutableStateOf("00:00") }
    // Plain remember, so a recreated screen starts with no drag in progress even though the
    // progress values survive through rememberSaveable.
    val isUserDrag = remember { mutableStateOf(false) }
    // Slider position as a fraction from 0 to 1, matching the slider's valueRange.
    val progress = rememberSaveable { mutableStateOf(0f) }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(78.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val interactionSource = remember {
            MutableInteractionSource()
        }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(topStart = 9.dp, topEnd = 12.dp))
                .height(20.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Filled strip in the lower 12 dp of the 20 dp box, so the slider sits over the edge
            // between the white bar and whatever lies above it.
            Spacer(
                modifier = Modifier
                    .height(12.dp)
                    .fillMaxWidth()
                    .background(Color.White)
                    .align(Alignment.BottomCenter)
            )
            // Moving the thumb only updates local state; the seek happens once, on release, with
            // the final fraction, and the drag flag is cleared only after seek is called.
            AppVoicesSlider(
                value = progress.value,
                modifier = Modifier.fillMaxWidth(),
                onValueChange = {
                    isUserDrag.value = true
                    progress.value = it
                },
                valueRange = 0f..1f,
                onValueChangeFinished = {
                    control.seek(progress.value)
                    isUserDrag.value = false
                },
                interactionSource = interactionSource
            )
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Color.White
                ), contentAlignment = Alignment.Center
        ) {
            Text(
                text = progressTime.value,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.CenterStart),
                color = localColors.current.paraText,
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            )
            // 居中按钮
            Row(
                modifier = Modifier
                    .width(150.dp)
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Surface(
                    onClick = {
                        control.doPauseResume()
                    },
                    modifier = Modifier
                        .size(36.dp),
                    shape = RoundedCornerShape(9.dp),
                    color = Color.Transparent
                ) {
                    // 播放
                    val btnRes = if (control.exoPlayer.playWhenReady) {
                        // The icon follows playWhenReady as read during composition, so it shows
                        // pause whenever playback is requested, even while the player is still
                        // buffering.
                        R.drawable.ic_audio_pause
                    } else {
                        R.drawable.ic_audio_play
                    }
                    Image(
                        painter = painterResource(id = btnRes),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Inside
                    )
                }
            }
            Text(
                text = duration.value,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .align(Alignment.CenterEnd),
                color = localColors.current.paraText,
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            )
        }
    }
    LaunchedEffect(control) {
        // Updates are dropped while dragging and whenever progress is not below dur, so a zero dur
        // or a value at the very end leaves the display unchanged.
        control.playProgress.collect { value ->
            if (value.progress < value.dur && !isUserDrag.value) {
                duration.value = value.formatDur
                progressTime.value = value.formatProgress
                // A zero progress leaves the slider where it was instead of moving it; for
                // example, progress 30 with dur 120 sets it to 0.25.
                if (value.progress != 0f && value.dur != 0f) {
                    progress.value = value.progress / value.dur
                }
            }
        }
    }
    // Keyed on isPlaying.value, so a change cancels and restarts the effect; the loop asks the
    // control to refresh progress every 10 ms and exits once isPlaying.value reads false.
    LaunchedEffect(control.isPlaying.value) {
        while (control.isPlaying.value) {
            delay(10L)
            control.updateProgress()
        }
    }
    // Reruns only when playbackState changes; on ready it refreshes progress once, so times appear
    // even when the polling loop is not running.
    LaunchedEffect(control.playbackState) {
        if (control.playbackState == Player.STATE_READY) {
            control.updateProgress()
        }
        // At the end the player is rewound and paused, and the elapsed text and slider are reset
        // here because a zero progress never moves the slider through the collector; the duration
        // text is kept.
        if (control.playbackState == Player.STATE_ENDED) {
            control.seek(0F)
            control.exoPlayer.playWhenReady = false
            progressTime.value = "00:00"
            progress.value = 0F
        }
    }
}
