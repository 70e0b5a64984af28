/*
 * Immutable screen state whose defaults describe an initial, not-loading screen with nothing
 * selected and zero total.
 */
package com.data.recover.contact

import com.dravorix.ui.compoents.UIState

data class ContactUiState(
    val state: UIState = UIState.Initial,
    val isLoading: Boolean = false,
    val selectState: SelectData = SelectData(),
    val isVip: Boolean = false,
    val total: Int = 0
)
