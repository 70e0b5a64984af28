/*
 * Shows audio scan results as a date-grouped list with a select-all header per date, a checkbox
 * per file and a duration that is read lazily. AudioMediaScreen collects the view model's scan
 * state and its date-to-audio map. It then shows either an empty message or AudioContent, plus a
 * recover bar while anything is selected. AudioContent flattens the map into header and media
 * rows, and AudioItem draws one file. Selection taps go back to the view model through callbacks,
 * and the list redraws when a new map arrives.
 */
package com.data.recover.media

import android.media.MediaMetadataRetriever
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import com.dravorix.ui.ext.customShadow
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font10Weight400
import com.dravorix.ui.theme.font14Weight400
import com.data.recover.R
import com.data.recover.utils.FileSizeUtil
import com.ellerix.core.common.utils.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

@Composable
fun AudioContent(
    audioState: Map<String, List<MediaInfo>>,
    onChoose: (MediaInfo) -> Unit,
    toDetail: (MediaInfo) -> Unit,
    onHeaderClick: (String, Boolean) -> Unit
) {
    // Keyed on the map instance, so the flat list is rebuilt only when a new map is emitted. Row
    // order follows the map's iteration order; for example {"d1": [a, b]} becomes Header(d1),
    // Media(a), Media(b).
    val mediaGroup = remember(audioState) {
        buildList {
            audioState.forEach { (date, mediaList) ->
                addAll(listOf(ListItem.Header(date)) + mediaList.map { ListItem.Media(it) })
            }
        }
    }

    LazyColumn(Modifier.padding(horizontal = 16.dp).fillMaxSize()) {
        // LazyColumn keys must be unique, so each date and each path may appear only once across
        // the whole list. The trailing Spacer adds a 100dp row after the last item.
        items(mediaGroup + ListItem.Spacer, key = {
            when (it) {
                is ListItem.Header -> "header_${it.date}"
                is ListItem.Media -> "media_${it.mediaInfo.path}"
                ListItem.Spacer -> "spacer"
            }
        }) {
            when (it) {
                is ListItem.Header -> {
                    // Header state is read from the map rather than the row. With 3 files and 1
                    // selected, isAll is false and isPart is true. A missing or empty list makes
                    // both false.
                    val mediaList = audioState[it.date]
                    val isAll = mediaList?.isNotEmpty() == true  && mediaList.all { it.isSelected }
                    val isPart = mediaList?.isNotEmpty() == true && mediaList.any { it.isSelected } && !isAll
                    // The click asks for the opposite of isAll, so a partly selected group becomes
                    // fully selected, and a fully selected group is cleared.
                    HeaderItem(it.date, isAll, isPart) { onHeaderClick.invoke(it.date, !isAll) }
                }

                is ListItem.Media -> AudioItem(it.mediaInfo, onChoose, toDetail)
                ListItem.Spacer -> Spacer(Modifier.height(100.dp))
            }
        }
    }
}

@Composable
fun AudioItem(media: MediaInfo, onChoose: (MediaInfo) -> Unit, toDetail: (MediaInfo) -> Unit) {
    // Because clickable comes after the inner padding, taps in the padding band do not open the
    // detail view.
    Row(
        modifier = Modifier
            .padding(top = 10.dp)
            .customShadow()
            .clip(RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .background(LocalColors.current.background)
            .padding(horizontal = 10.dp, vertical = 16.dp)
            .clickable(onClick = { toDetail.invoke(media) }),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has its own clickable, so tapping it toggles selection through onChoose instead
        // of opening the detail view.
        Image(
            painter = painterResource(if (media.isSelected) R.drawable.ic_select_rect else R.drawable.ic_unselect_rect),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(16.dp)
                .clickable(onClick = { onChoose(media) })
        )
        Column {
            Text(text = media.name, color = LocalColors.current.mainText, style = font14Weight400)
            Row(modifier = Modifier.padding(top = 6.dp), verticalAlignment = Alignment.Top) {
                // Has no keys, so it runs once while this item stays composed, and shows 00:00:00
                // until the value is ready.
                val duration = produceState(initialValue = "00:00:00") {
                    // Read the duration from the file only when it is not known yet, then cache it on the media
                    val duration = media.duration ?: withContext(Dispatchers.IO) {
                        // The blocking metadata read runs on the IO dispatcher.
                        suspendCancellableCoroutine<Long> {
                            val retriever = MediaMetadataRetriever()
                            // Releases the retriever if the coroutine is cancelled. The finally
                            // block also releases it, and runCatching absorbs a second release
                            // throwing.
                            it.invokeOnCancellation { retriever.release() }

                            val durationStr =
                                try {
                                    retriever.setDataSource(media.path)
                                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                }catch (e: Exception){
                                    ""
                                } finally {
                                    runCatching { retriever.release() }
                                }
                            // A failed read, a null result or an empty result all give 0.
                            val duration = if (durationStr.isNullOrEmpty()) {
                                0L
                            } else {
                                durationStr.toLong()
                            }
                            // Storing the result on the MediaInfo lets a later composition take
                            // the media.duration branch and skip the file read.
                            media.duration = duration
                            it.resume(duration)
                        }
                    }
                    value = TimeUtils.millisToTimeStr(duration)
                }
                Text(text = duration.value, color = LocalColors.current.mainText, style = font10Weight400)
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = 6.dp)
                        .size(1.dp, 7.dp)
                        .background(LocalColors.current.divide)
                )

                // Formats the raw byte count held in media.size.
                val fileSizeStr = FileSizeUtil.formatFileSize(media.size)
                Text(text = fileSizeStr, color = LocalColors.current.mainText, style = font10Weight400)
            }
        }
    }
}

@Composable
fun AudioMediaScreen(viewModel: MediaViewModel, toDetail: (MediaInfo, Boolean) -> Unit) {
    // Scan progress and selection counts come from state, while the grouped audio files come from
    // a separate flow.
    val state by viewModel.state.collectAsState()
    val audioState by viewModel.audioFileFlow.collectAsState()
    Column(Modifier.fillMaxSize()) {
        // Receives every audio item across all dates, plus a select-all callback scoped to AUDIO.
        ScanStatusBar(
            state.audioCount, audioState.values.flatten(), state, viewModel::resumeScan,
            viewModel::pauseScan, { viewModel.toggleAllSelection(it, MediaType.AUDIO) })
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Emptiness is judged by state.audioCount, not by the map. The message depends on
            // whether the scan has reached FINISH.
            if (state.audioCount == 0) {
                ScanEmptyContent(
                    Modifier.fillMaxSize(), if (state.scanState != ScanState.FINISH) {
                        stringResource(R.string.please_wait_while_we_are_scanning_for_your_lost_files)
                    } else {
                        stringResource(R.string.sorry_no_data_was_detected_in_the_scan)
                    }
                )
            } else {
                // state.isVip is read when the lambda runs, so the detail view receives the
                // current value at click time.
                AudioContent(
                    audioState, { viewModel.updateSelection(it) }, { toDetail(it,state.isVip) },
                    { date, selected -> viewModel.updateSelectionForDate(date, selected, MediaType.AUDIO) })
            }

            // The recover bar overlays the bottom of the list, and appears only while at least one
            // audio file is selected.
            if (state.selectAudioState.selectNum > 0) {
                ScanSelectedContent(
                    state.selectAudioState, Modifier.align(alignment = Alignment.BottomCenter)
                ) { viewModel.onRecover(mediaType = MediaType.AUDIO) }
            }
        }
    }
}
