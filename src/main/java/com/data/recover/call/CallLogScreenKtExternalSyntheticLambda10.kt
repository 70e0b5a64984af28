package com.data.recover.call

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Calls CallLogScreen again with the captured arguments and the given composer
internal class CallLogScreenKtExternalSyntheticLambda10(
    private val modifier: Modifier,
    private val onBack: () -> Unit,
    private val state: CallLogUiState,
    private val onChoose: (Int) -> Unit,
    private val onSearchChange: (String) -> Unit,
    private val onClear: () -> Unit,
    private val onPermissionResult: (String) -> Unit,
    private val searchText: String,
    private val changed: Int,
    private val changed1: Int,
) : Function2<Composer?, Int?, Unit> {
  /**
   * Entry point for recomposition: runs CallLogScreen again with the same captured arguments, so
   * only the composer and the trailing int change between calls.
   */
  override fun invoke(arg1: Composer?, arg2: Int?) {
    // arg2 must not be null, because casting null to Int throws.
    CallLogScreen(
        modifier, onBack, state, onChoose, onSearchChange,
        onClear, onPermissionResult, searchText, changed, changed1,
        arg1, arg2 as Int
        )
  }
}
