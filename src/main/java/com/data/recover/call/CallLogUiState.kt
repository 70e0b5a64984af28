/*
 * Screen state with a load status, selection data, a VIP flag and a total, each defaulted so the
 * state can be built with no arguments.
 */
package com.data.recover.call

import com.dravorix.ui.compoents.UIState
import com.data.recover.contact.SelectData

data class CallLogUiState(
    val state: UIState = UIState.Initial,
    val selectState: SelectData = SelectData(),
    val isVip: Boolean = false,
    val total: Int = 0
)
