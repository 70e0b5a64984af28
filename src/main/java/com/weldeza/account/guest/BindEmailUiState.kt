/*
 * Screen state holding only a loading flag, false by default.
 */
package com.weldeza.account.guest

data class BindEmailUiState(
    val isLoading: Boolean = false,
)
