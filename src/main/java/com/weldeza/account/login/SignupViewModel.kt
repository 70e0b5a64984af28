/*
 * Registers a new account and reports through two flows: state carries the loading flag, and event
 * carries one SignupEvent per finished attempt for a collector such as SignupEventCollector.
 */
package com.weldeza.account.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.utils.MD5Utils
import com.dravorix.data.utils.SourceTracker
import com.ellerix.membership.repository.AccountRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Creates an account with the MD5 of the password; the server signs the new account in, so
 * success is reported as LoginSuccess. 406 means the email already has an account.
 */
class SignupViewModel(
    val accountRepository: AccountRepository,
    val sourceTracker: SourceTracker,
) : ViewModel() {

    private val _state = MutableStateFlow(SignupUIState())
    val state = _state.asStateFlow()

    private val _event = MutableSharedFlow<SignupEvent>()
    val event = _event.asSharedFlow()

    fun signup(email: String, password: String, lastName: String) {
        // Hashing runs on the caller's thread before launch, and only the digest is sent.
        val passwordMD5 = MD5Utils.getEncryptDigest(password.toByteArray())
        viewModelScope.launch {
            _state.update { it.copy(loading = true) }
            val response = accountRepository.register(email, passwordMD5)
            // The event flow has no replay or buffer, so emit suspends until current collectors
            // take the event and drops it if none collect; loading turns false only afterwards.
            _event.emit(
                when {
                    // Success is tested first, so code 406 counts only on a failed response; any
                    // other failure, such as 500, becomes CommonError.
                    response.isSuccess() -> SignupEvent.LoginSuccess
                    response.code == 406 -> SignupEvent.AccountHasBeenRegistered
                    else -> SignupEvent.CommonError
                }
            )
            _state.update { it.copy(loading = false) }
        }
    }
}
