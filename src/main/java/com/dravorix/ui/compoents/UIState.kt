package com.dravorix.ui.compoents

/**
 * The state of a screen's data: not asked yet, loading, loaded, or failed.
 */
sealed interface UIState {
    data object Initial : UIState

    data object Loading : UIState

    data class Success(val data: Any?) : UIState

    data class Error(val error: Throwable) : UIState
}
