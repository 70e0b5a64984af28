/*
 * Draws a 46dp status bar for a media scan. On the left are a three-state select-all box and a
 * found-or-total count; while the scan is running or paused, the right side adds a label and a
 * pause/resume icon. ScanStatusBar works out the selection state from the list and passes taps to
 * the caller's callbacks without changing any state itself. While scanning, ScanningView plays a
 * looping animation underneath the row, and the row's background turns transparent so the
 * animation shows through.
 */
package com.data.recover.media

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.dravorix.data.model.MediaInfo
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.data.recover.R

@Composable
fun ScanStatusBar(
    count: Int,
    datas: List<MediaInfo>,
    uiState: MediaUiState,
    onResumeScan: () -> Unit,
    onPauseScan: () -> Unit,
    onSelect: (Boolean) -> Unit
) {
    val context = LocalContext.current
    // Requires a non-empty list, because all() on an empty list returns true and would otherwise
    // show the box as fully selected with nothing in it.
    val isAllSelected by derivedStateOf { datas.isNotEmpty() && datas.all { it.isSelected } }
    // True when at least one item is selected but not every one. For example, 2 of 5 selected
    // gives the half icon, while 5 of 5 gives the full icon.
    val isPartialSelected by derivedStateOf { datas.isNotEmpty() && datas.any { it.isSelected } && !isAllSelected }
    // Until the scan reaches FINISH, the count is labelled with files_find; once it finishes, the
    // label switches to in_total.
    val countString = "$count ${if (uiState.scanState != ScanState.FINISH) context.getString(R.string.files_find) else context.getString(R.string.in_total)}"
    // Only SCANNING and PAUSE produce a label and an icon, and PAUSE shows the start_scan text.
    // Every other state yields two nulls, which hides the right-hand group below.
    val (scanString, scanIcon) = when (uiState.scanState) {
        ScanState.SCANNING -> Pair(stringResource(id = R.string.scanning), R.drawable.ic_scaning)
        ScanState.PAUSE -> Pair(stringResource(id = R.string.start_scan), R.drawable.ic_scan_stop)
        else -> Pair(null, null)
    }
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(46.dp), contentAlignment = Alignment.TopStart) {
        // The animation is placed first in the Box, so the row that follows is drawn on top of it.
        if (uiState.scanState == ScanState.SCANNING) {
            ScanningView(
                modifier = Modifier.fillMaxSize(),rawRes = R.raw.ic_scaning_anim
            )
        }
        Row(
            modifier = Modifier
                .height(46.dp)
                .fillMaxWidth()
                .background(if (uiState.scanState == ScanState.SCANNING) Color.Transparent else Color.White)
                .padding(start = 16.dp, end = 13.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                val resId = when {
                    isAllSelected -> R.drawable.ic_select_rect
                    isPartialSelected -> R.drawable.ic_half_select
                    else -> R.drawable.ic_unselect_black_rect
                }
                Image(
                    painter = painterResource(resId),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 9.dp)
                        .size(16.dp)
                        .clickable {
                            // Taps are ignored until the scan has finished. The callback receives
                            // the opposite of the all-selected state, so a tap on a partial
                            // selection selects everything, and a tap when all are selected clears
                            // them.
                            if (uiState.scanState == ScanState.FINISH) {
                                onSelect(!isAllSelected)
                            }
                        })
                Text(text = countString, color = LocalColors.current.mainText, style = font12Weight400)
            }
            // Both values are null together, or neither is, so this group appears only in SCANNING
            // or PAUSE.
            if (scanString != null && scanIcon != null) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Text(
                        text = scanString,
                        color = LocalColors.current.mainText,
                        style = font12Weight400
                    )
                    Image(
                        painter = painterResource(scanIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .size(16.dp)
                            .clickable {
                                // Pause/resume only once something has been found
                                if (count > 0) {
                                    // The tap acts on the current state, so the same icon pauses a
                                    // running scan or resumes a paused one.
                                    when (uiState.scanState) {
                                        ScanState.SCANNING -> {
                                            onPauseScan()
                                        }

                                        ScanState.PAUSE -> {
                                            onResumeScan()
                                        }

                                        else -> {}
                                    }
                                }
                            }
                    )
                }
            }
        }
    }
}

@Composable
fun ScanningView(modifier: Modifier, rawRes: Int) {
    // The composition is null until the raw resource has loaded; the progress animation and
    // LottieAnimation both read it through value, so they pick it up once it is ready.
    val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(rawRes))
    val progress = animateLottieCompositionAsState(
        composition = composition.value,
        iterations = LottieConstants.IterateForever
    )
    LottieAnimation(
        modifier = modifier.fillMaxSize(),
        composition = composition.value,
        progress = { progress.value },
        contentScale = ContentScale.Crop
    )
}
