/*
 * Pairs a UIState, starting at Initial, with a VIP flag defaulting to false.
 */
package com.data.recover.contact

import com.dravorix.ui.compoents.UIState

data class ContactDetailUiState(
    val state: UIState = UIState.Initial,
    val isVip: Boolean = false,
)
