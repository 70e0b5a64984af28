/*
 * Stores the user's privacy agreement, then publishes the next splash destination as a StateFlow
 * that starts at Now.
 */
package com.weldeza.android.dback.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.repository.CacheRepository
import com.weldeza.android.dback.usecase.SplashUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PrivacyViewModel @Inject constructor(
    val splashUseCase: SplashUseCase,
    val cacheRepository: CacheRepository,
) : ViewModel() {

    /**
     * Now is the start value; a StateFlow skips an emit equal to its current value, so emitting
     * Now again notifies no collector.
     */
    private val _uiState : MutableStateFlow<SplashPageState> = MutableStateFlow(SplashPageState.Now)
    val uiState: StateFlow<SplashPageState> = _uiState.asStateFlow()

    fun agreePrivacy(){
        viewModelScope.launch {
            cacheRepository.agreeGuidePrivacy()
            // Runs after the agreement write returns, in the same coroutine, so the new state goes
            // out only once the write is done.
            _uiState.emit(splashUseCase.adjustJumpType(false))
        }
    }
}
