/*
 * Feedback screen state: a loading flag and the prefilled email.
 */
package com.weldeza.account.feedback

data class FeedbackUiState(
    val isLoading: Boolean = false,
    val defaultEmail: String = ""
)
