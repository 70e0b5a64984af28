/*
 * Holds the message screen's loading state, current selection and VIP flag, each with a default.
 */
package com.data.recover.message

import com.dravorix.ui.compoents.UIState
import com.data.recover.contact.SelectData

data class MessageUiState(
    val state: UIState=UIState.Initial,
    val selectState: SelectData= SelectData(),
    val isVip: Boolean = false,
)
