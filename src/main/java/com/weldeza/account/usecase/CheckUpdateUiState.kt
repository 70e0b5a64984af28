package com.weldeza.account.usecase

sealed interface CheckUpdateUiState {
    /**
     * Immutable loading flag. To change it, make a new value with copy.
     */
    data class LoadingState(val isLoading: Boolean) : CheckUpdateUiState
}

/**
 * The result of an update check: already the latest version, or a failure with its message.
 */
sealed interface CheckUpdateEvent {
    data object LatestVersion : CheckUpdateEvent

    data class UpdateFail(val msg: String) : CheckUpdateEvent
}
