/*
 * Click handler for one list row that can be passed directly where a () -> Unit is expected.
 */
package com.data.recover.setting

import androidx.compose.runtime.MutableState
import com.dravorix.data.model.RecoverPathEntity

class RecoverPathItemClick(
    private val itemClick: (RecoverPathEntity) -> Unit,
    private val item: RecoverPathEntity,
    private val customIsSelect: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        clearAndSelect()
    }

    fun clearAndSelect() {
        // The custom-path row is deselected before itemClick reports the chosen entity.
        customIsSelect.value = false
        itemClick(item)
    }
}
