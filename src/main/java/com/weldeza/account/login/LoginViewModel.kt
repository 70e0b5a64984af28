/*
 * Runs the email and password login and exposes its results as two flows. The call hashes the
 * password, then launches a coroutine that sets loading, asks the repository, and emits one event
 * for the outcome. State holds the ongoing loading flag. Events are one-off outcomes for the
 * screen to react to.
 */
package com.weldeza.account.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.utils.MD5Utils
import com.ellerix.membership.repository.AccountRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class LoginViewModel(
    val accountRepository: AccountRepository,
): ViewModel() {

    private val _state = MutableStateFlow(LoginUIState())
    val state = _state.asStateFlow()

    /**
     * No replay or buffer is set, so an event emitted while nothing is collecting is dropped, not
     * held.
     */
    private val _event = MutableSharedFlow<LoginEvent>()
    val event = _event.asSharedFlow()

    fun login(
        email: String,
        password: String,
    ) {

        // The repository receives the digest of the password's UTF-8 bytes, never the plain text.
        val passwordMD5 = MD5Utils.getEncryptDigest(password.toByteArray())

        viewModelScope.launch {

            _state.update { it.copy(loading = true) }

            val response = accountRepository.login(
                email,
                passwordMD5,
            )
            if (response.isSuccess()) {
                processingAfterLogin()
            } else {
                // Failure codes map to specific events; for example, 410 gives AccountNotExist,
                // while 500 falls to CommonError.
                when (response.code) {
                    410 -> _event.emit(LoginEvent.AccountNotExist)
                    409 -> _event.emit(LoginEvent.PasswordInvalid)
                    else -> {
                        _event.emit(LoginEvent.CommonError)
                    }
                }
            }

            // Reached after both success and failure branches, so the flag is cleared either way.
            _state.update { it.copy(loading = false) }
        }
    }

    /**
     * Suspends because it emits on the shared flow; login calls it inside its coroutine.
     */
    suspend fun processingAfterLogin() {
        _event.emit(LoginEvent.LoginSuccess)
    }


}
