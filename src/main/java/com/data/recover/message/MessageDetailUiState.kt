/*
 * Holds the load state, selection and VIP flag, defaulting to UIState.Initial, a default
 * SelectData and non-VIP.
 */
package com.data.recover.message

import com.dravorix.ui.compoents.UIState
import com.data.recover.contact.SelectData

data class MessageDetailUiState(
    val state: UIState = UIState.Initial,
    val selectState: SelectData = SelectData(),
    val isVip: Boolean = false
)
