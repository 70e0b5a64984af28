/*
 * Shows the file tab of a recovery scan. FileMediaScreen collects the view model's scan state,
 * filtered documents and search query, then shows either an empty-state message or a list of
 * FileItem rows. Each row reports two taps through callbacks: the checkbox goes to
 * viewModel.updateSelection, and the rest of the row opens detail with the VIP flag. While any
 * file is selected, a recover panel sits over the bottom of the list area.
 */
package com.data.recover.media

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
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
import com.data.recover.utils.DocumentUtils
import com.data.recover.utils.FileSizeUtil

@Composable
fun FileContent(list: List<MediaInfo>, onChoose: (MediaInfo) -> Unit, toDetail: (MediaInfo) -> Unit) {
    LazyColumn(
        Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 4.dp)
            .fillMaxSize()
    ) {
        // Keys are built from each item's path, so every path in the list must be unique, because
        // LazyColumn rejects duplicate keys.
        items(count = list.size, key = {"media_${list[it].path}"}) {
            FileItem(info = list[it], onChoose, toDetail)
        }

        // The padding gives this Spacer a height of 138dp, which lets the last rows scroll up past
        // the bottom overlay.
        item {
            Spacer(modifier = Modifier.padding(bottom = 138.dp))
        }
    }
}

@Composable
fun FileItem(info: MediaInfo, onChoose: (MediaInfo) -> Unit, toDetail: (MediaInfo) -> Unit) {
    // The lambda is remembered with the callback and item as keys, so an unchanged row keeps the
    // same click lambda across recompositions. A new lambda is made only when either key changes.
    val toDetailClick = remember (toDetail, info) {
        {
            toDetail.invoke(info)
        }
    }
    val onChooseClick = remember (onChoose, info) {
        {
            onChoose.invoke(info)
        }
    }
    // The clip comes before the background, so the background takes the rounded shape. Because
    // clickable comes after the inner padding, taps on the 10dp and 16dp padding band do not open
    // detail.
    Row(
        Modifier
            .padding(top = 10.dp)
            .customShadow()
            .clip(RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .background(LocalColors.current.background)
            .padding(horizontal = 10.dp, vertical = 16.dp)
            .clickable(onClick = toDetailClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The checkbox has its own clickable, which takes taps inside it. Tapping it changes the
        // selection without opening detail. Its icon follows info.isSelected.
        Image(
            painter = painterResource(if (info.isSelected) R.drawable.ic_select_rect else R.drawable.ic_unselect_rect),
            contentDescription = null,
            modifier = Modifier
                .clickable(onClick = onChooseClick)
                .padding(end = 8.dp)
                .size(16.dp),
        )
        
        // The type icon is chosen from the file name alone, not from the file's contents.
        Image(
            painter = painterResource(DocumentUtils.getIconByFileName(info.name)),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(40.dp)
        )

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = info.name,
                color = LocalColors.current.mainText,
                style = font14Weight400,
            )
            Text(
                text = FileSizeUtil.formatFileSize(info.size),
                modifier = Modifier.padding(top = 8.dp),
                color = LocalColors.current.mainText,
                style = font10Weight400,
            )
        }
    }
}

@Composable
fun FileMediaScreen(viewModel: MediaViewModel, toDetail: (MediaInfo, Boolean) -> Unit) {
    val context = LocalContext.current
    // This state supplies fileCount, scanState, isVip and selectFileState, which are used
    // throughout the layout below.
    val state = viewModel.state.collectAsState()
    val documents = viewModel.getFilteredDocuments().collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The select-all toggle is scoped to MediaType.FILE, so it only changes file entries.
        ScanStatusBar(state.value.fileCount, documents.value, state.value, viewModel::resumeScan, viewModel::pauseScan, {
            viewModel.toggleAllSelection(it, MediaType.FILE)
        })
        SearchBar(modifier = Modifier.padding(vertical = 10.dp), searchQuery, viewModel::updateSearchQuery)
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // When the list is empty, three cases apply. With no query, the waiting text shows
            // until scanState reaches FINISH, and the no-data text shows after. With a query such
            // as "pdf", the search-empty string is formatted with "pdf".
            if (documents.value.isEmpty()) {
                if (searchQuery.isEmpty()) {
                    if (state.value.scanState != ScanState.FINISH) {
                        ScanEmptyContent(Modifier.fillMaxSize(), stringResource(R.string.please_wait_while_we_are_scanning_for_your_lost_files))
                    } else {
                        ScanEmptyContent(Modifier.fillMaxSize(), stringResource(R.string.sorry_no_data_was_detected_in_the_scan))
                    }
                } else {
                    ScanEmptyContent(Modifier.fillMaxSize(), context.getString(R.string.search_result_empty, searchQuery))
                }
            } else {
                // state.value is read inside the lambda, so isVip is taken when the row is tapped,
                // not when the list was composed.
                FileContent(documents.value, viewModel::updateSelection, { info ->
                    toDetail.invoke(info, state.value.isVip)
                })
            }

            // The panel comes after the list in the Box, so it draws on top, at the bottom center.
            if (state.value.selectFileState.selectNum > 0) {
                ScanSelectedContent(state.value.selectFileState, Modifier.align(Alignment.BottomCenter), onRecover = { viewModel.onRecover(MediaType.FILE) })
            }
        }
    }
}
