/*
 * Renders the editable custom-path row of a recover-path list. Taps clear the list selection and
 * toggle the custom flag, and typed text is written to customPath. Both states belong to the
 * caller, so other rows see the changes.
 */
package com.data.recover.setting

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class RecoverPathEditContent(
    private val clearSelectPath: () -> Unit,
    private val customIsSelect: MutableState<Boolean>,
    private val customPath: MutableState<String>
) {
    @Composable
    fun LazyItemScope.Content() {
        val isSelected = customIsSelect.value
        // Clears the list selection and toggles the custom path using the current state value
        val onClick = remember(clearSelectPath) {
            {
                clearSelectPath()
                customIsSelect.value = customIsSelect.value.not()
            }
        }
        // With no remember keys, this lambda persists across recompositions and writes through the
        // held state.
        val onValueChange = remember {
            { path: String ->
                customPath.value = path
            }
        }
        RecoverPathEditItem(isSelected, onClick, onValueChange)
    }
}
