package com.data.recover.contact

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.data.recover.R
import com.data.recover.media.ScanEmptyContent

class EmptyItemContent(
    private val state: ContactUiState,
    private val context: Context,
    private val searchText: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = ScanEmptyContent(
        modifier = with(scope) { Modifier.fillParentMaxSize() },
        content = if (state.total == 0) {
            stringResource(R.string.sorry_no_data_was_detected_in_the_scan)
        } else {
            context.getString(R.string.search_result_empty, searchText)
        }
    )
}
