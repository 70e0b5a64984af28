/*
 * Holds the splash screen's next destination as a StateFlow that starts at Now and is set once to
 * the page SplashUseCase picks.
 */
package com.weldeza.android.dback.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldeza.android.dback.usecase.SplashUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SplashViewModel(
    private val splashUseCase: SplashUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow<SplashPageState>(SplashPageState.Now)
    val uiState: StateFlow<SplashPageState> = _uiState.asStateFlow()

    init {
        // Starts the check at construction; viewModelScope cancels it if the ViewModel is cleared
        // first.
        viewModelScope.launch {
            loadData()
        }
    }

    suspend fun loadData() {
        val jumpState = splashUseCase.adjustJumpType(true)
        _uiState.emit(jumpState)
    }
}
