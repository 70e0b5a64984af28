/*
 * Renders one cell of a function grid and turns the entry's integer type code into a click that
 * reports a recover type.
 */
package com.weldeza.android.dback.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import com.data.recover.RecoverType

@Composable
fun GridFunctionGroupItem(
    items: List<Pair<Triple<Brush, Int, String>, Int>>,
    itemSize: Dp,
    itemClick: (RecoverType) -> Unit,
    index: Int,
) {
        // The index must lie within items, or this line throws IndexOutOfBoundsException.
        val item = items[index]
        // The pair's second value selects the action, while the Triple supplies the brush, the
        // drawable resource and the label.
        val itemType = item.second
        // The lambda is remembered per type and callback, so FunctionItem gets the same instance
        // across recompositions. A type outside 0 to 4 produces a click that does nothing.
        val onItemClick = remember(itemType, itemClick) {
            {
                // Maps the grid item's type index to the recover type it opens
                when (itemType) {
                    0 -> itemClick(RecoverType.AUDIO)
                    1 -> itemClick(RecoverType.SMS)
                    2 -> itemClick(RecoverType.CONTACT)
                    3 -> itemClick(RecoverType.FILE)
                    4 -> itemClick(RecoverType.CALL_HISTORY)
                }
            }
        }
        FunctionItem(
            brush = item.first.first,
            res = item.first.second,
            text = item.first.third,
            width = itemSize,
            onClick = onItemClick
        )
}
