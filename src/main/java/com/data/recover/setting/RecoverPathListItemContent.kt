/*
 * Composes one recover-path row by index. The row is marked selected when its path equals the UI
 * state's selected path, and taps go through RecoverPathItemClick.
 */
package com.data.recover.setting

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dravorix.data.model.RecoverPathEntity

class RecoverPathListItemContent(
    private val items: List<RecoverPathEntity>,
    private val state: RecoverPathSettingUiState,
    private val itemClick: (RecoverPathEntity) -> Unit,
    private val customIsSelect: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        // Paths are compared rather than whole entities, and a null selectedPath leaves every row
        // unselected.
        val isSelected = state.selectedPath?.path == item.path
        // Keyed on itemClick and item, so the handler is rebuilt only when either one changes.
        val onClick = remember(itemClick, item) {
            RecoverPathItemClick(itemClick, item, customIsSelect)
        }
        RecoverPathItem(item, isSelected, onClick)
    }
}
