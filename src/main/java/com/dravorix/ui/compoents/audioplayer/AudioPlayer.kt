/*
 * Draws a bottom audio player panel bound to an AudioPlayState: a seek slider, current and total
 * time labels, and a central play/pause button that becomes a spinner while loading. User input
 * flows into the state only through pause, seek and resume. The state's event flow feeds back into
 * the panel to rewind after playback or show a toast on an unsupported format. Slider drags pause
 * and seek on every change and resume only once the drag ends.
 */
package com.dravorix.ui.compoents.audioplayer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.dravorix.ui.R
import com.dravorix.ui.compoents.showToast
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font14Weight400

@Composable
fun AudioPlay(state: AudioPlayState, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        color = Color.White,
        shadowElevation = 0.dp
    ) {
        Column(
            modifier = Modifier.padding(start = 16.dp,
                top = 0.dp, end = 16.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier.padding(top = 22.dp, bottom = 11.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Each drag step calls pause before seek, so the position moves while playback is
                // held; resume runs once in onValueChangeFinished, after the last seek. Dragging
                // is allowed only while canDragSlider is true.
                AppVoicesSlider(
                    value = state.progress,
                    onValueChange = {
                        state.pause()
                        state.seek(it)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp),
                    enabled = state.canDragSlider,
                    onValueChangeFinished = state::resume
                )
            }
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The time strings are shown exactly as the state formats them, pinned to the
                // start and end of the row while the button sits centred between them.
                Text(
                    text = state.currentTime,
                    modifier = Modifier.align(Alignment.CenterStart),
                    color = LocalColors.current.mainText,
                    style = font14Weight400
                )
                Row(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 24.dp)
                            .size(30.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // While loading, the spinner replaces the image, so the click handler
                        // below does not exist and taps are ignored.
                        if (state.playState == PlayState.LOADING) {
                            // The modifier order matters: the 25dp primary-coloured disc is drawn
                            // first, then wrapContentSize lets the following 14dp size centre a
                            // smaller spinner inside that disc.
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .background(color = LocalColors.current.primary, shape = CircleShape)
                                    .size(25.dp)
                                    .wrapContentSize()
                                    .size(14.dp),
                                color = Color.White,
                                strokeWidth = 2.dp
                            )
                        } else {
                            // Clicks are enabled only when the playing item has a non-empty id, so
                            // an empty item shows a button that cannot be pressed.
                            Image(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(CircleShape)
                                    .clickable(
                                        enabled = state.playState != PlayState.LOADING && state.playingItem.id.isNotEmpty(),
                                        onClick = {
                                            if (state.playState == PlayState.PLAY) {
                                                // PLAY pauses and STOP resumes; a click in any other
                                                // state does nothing.
                                                state.pause()
                                            } else if (state.playState == PlayState.STOP) {
                                                state.resume()
                                            }
                                        }
                                    ),
                                painter = painterResource(
                                    id = if (state.playingItem.id.isEmpty()) {
                                        // An empty id always selects the inactive play icon,
                                        // whatever the play state. Otherwise PLAY shows the pause
                                        // icon and every other state shows the active play icon.
                                        R.drawable.ic_app_voice_play_unactive
                                    } else if (state.playState == PlayState.PLAY) {
                                        R.drawable.ic_app_voice_pause_active
                                    } else {
                                        R.drawable.ic_app_voice_play_active
                                    }
                                ),
                                contentDescription = null,
                            )
                        }
                    }

                }
                Text(
                    text = state.totalTime,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    color = LocalColors.current.mainText,
                    style = font14Weight400
                )
            }
        }
    }
    // Rewind when playback ends; tell the user when the format cannot be played.
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collection starts once when AudioPlay enters composition and is
        // cancelled when it leaves. Passing a different state object later does not restart it, so
        // the events of the first state keep being collected.
        state.event.collect {
            when (it) {
                AudioPlayEvent.PlayComplete -> {
                    // Pausing before seeking to 0f leaves the slider at the start with playback
                    // held, ready for the next play tap.
                    state.pause()
                    state.seek(0f)
                }
                AudioPlayEvent.PlayError -> {
                    // The toast is the only visible reaction here. The play state is not changed
                    // by this branch.
                    showToast(R.string.this_format_is_not_supported_for_playback_at_the_moment)
                }
            }
        }
    }
}
