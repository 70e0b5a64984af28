/*
 * Exposes the main screen's UI state as a StateFlow and refills it from the benefit use case. A
 * load runs on every user-flow emission and whenever loadData is called. Once Success is shown,
 * later start and error callbacks leave it in place, so the screen keeps its old data instead of
 * switching to Loading or Error.
 */
package com.weldeza.android.dback.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.compoents.UIState
import com.ellerix.membership.repository.AccountRepository
import com.weldeza.account.usecase.BenefitUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainViewModel(
    private val benefitUseCase: BenefitUseCase,
    private val accountRepository: AccountRepository
) : ViewModel() {
    private val _state = MutableStateFlow<UIState>(UIState.Initial)
    val state: StateFlow<UIState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // The emitted user is not read, and each emission only triggers a reload.
            accountRepository.getUserFlow().collectLatest { user ->
                loadData()
            }
        }
        EventReport("Home")
    }

    fun loadData() {
        // Loading is set only before the first Success, so after that this guard no longer blocks
        // and each call starts a new request.
        if (_state.value is UIState.Loading) {
            return
        }
        viewModelScope.launch {
            benefitUseCase.getPermissionByType(onStart = {
                if (_state.value !is UIState.Success) {
                    _state.value = UIState.Loading
                }
            }, onSuccess = {
                _state.value = UIState.Success(it)
            }, onError = {
                if (_state.value !is UIState.Success) {
                    _state.value = UIState.Error(it)
                }
            })
        }
    }
}
