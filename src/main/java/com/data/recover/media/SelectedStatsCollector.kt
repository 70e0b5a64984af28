/*
 * On each emitted media list, counts the items whose path is among the selected paths, sums their
 * sizes, and stores both in the state.
 */
package com.data.recover.media

import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class SelectedStatsCollector(
    private val viewModel: MediaViewModel
) : FlowCollector<List<MediaInfo>> {
    override suspend fun emit(value: List<MediaInfo>) {
        // Example: items sized 10, 20 and 30 with the first and last selected give a count of 2
        // and a total of 40.
        val stats =
            value.fold(0 to 0L) { acc, mediaInfo ->
                if (viewModel.selectedFilePaths.contains(mediaInfo.path)) {
                    acc.first.plus(1) to acc.second.plus(mediaInfo.size)
                } else {
                    acc
                }
            }
        viewModel._state.update {
            it.copy(selectFileState = SelectState(MediaType.FILE, stats.first, stats.second))
        }
    }
}
