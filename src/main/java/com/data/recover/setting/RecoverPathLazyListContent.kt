package com.data.recover.setting

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dravorix.data.model.RecoverPathEntity

/**
 * The path list of the setting dialog: one row per saved folder, then the new-folder row.
 */
fun LazyListScope.recoverPathLazyListContent(
    state: RecoverPathSettingUiState,
    itemClick: (RecoverPathEntity) -> Unit,
    customIsSelect: MutableState<Boolean>,
    clearSelectPath: () -> Unit,
    customPath: MutableState<String>
) {
    val paths = state.recoverPaths
    val row = RecoverPathListItemContent(paths, state, itemClick, customIsSelect)
    items(paths.size, contentType = RecoverPathItemContentType(RecoverPathItemNoContentType, paths)) { index ->
        with(row) { Content(index) }
    }
    item {
        with(RecoverPathEditContent(clearSelectPath, customIsSelect, customPath)) { Content() }
    }
}
