/*
 * Asks the account repository whether an email is registered and reports the reply as a one-off
 * event. The state carries only a loading flag, which stays true while the check runs.
 */
package com.weldeza.account.guest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ellerix.membership.repository.AccountRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BindInputEmailViewModel(
    val accountRepository: AccountRepository
) : ViewModel() {

    private val _state = MutableStateFlow(BindInputEmailUiState())
    val state: StateFlow<BindInputEmailUiState> = _state.asStateFlow()

    /**
     * With no replay and no buffer, emit suspends until current collectors take the event, and an
     * event emitted while nobody collects is lost.
     */
    private val _event = MutableSharedFlow<BindInputEmailEvent>()
    val event: SharedFlow<BindInputEmailEvent> = _event.asSharedFlow()


    fun checkEmail(email: String) {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            val res = accountRepository.checkEmailRegister(email)
            // Only the response code picks the event: 410 gives HasBindEmail(false, email), 406
            // gives HasBindEmail(true, email), and any other code gives CheckException.
            if (res.code == 410) {
                _event.emit(BindInputEmailEvent.HasBindEmail(false, email))
            } else if (res.code == 406) {
                _event.emit(BindInputEmailEvent.HasBindEmail(true, email))
            } else {
                _event.emit(BindInputEmailEvent.CheckException)
            }
            _state.update { it.copy(isLoading = false) }
        }
    }
}
