/*
 * Input screen state holding only a loading flag, false by default.
 */
package com.weldeza.account.guest

data class BindInputEmailUiState(val isLoading: Boolean = false)
