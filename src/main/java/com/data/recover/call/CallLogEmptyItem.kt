package com.data.recover.call

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.data.recover.R
import com.data.recover.media.ScanEmptyContent

// Item shown when the call log list has nothing to display
class CallLogEmptyItem(
    private val state: CallLogUiState,
    private val context: Context,
    private val searchText: String
) {
    @Composable
    fun invoke(
        scope: LazyItemScope
    ) {
        // A total of zero means the scan found nothing. Otherwise the search filtered every entry
        // out, and the message names the search text.
        ScanEmptyContent(
            with(scope) { Modifier.fillParentMaxSize() }, if (state.total == 0) stringResource(R.string.sorry_no_data_was_detected_in_the_scan)
            else context.getString(R.string.search_result_empty, searchText))
    }
}
