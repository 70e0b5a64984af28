package com.weldeza.account.login

/**
 * Login results. Each case is one shared object, so callers can compare against it.
 */
sealed interface LoginEvent {
    // SignupEvent.LoginSuccess prints the same text but is never equal to this.
    data object LoginSuccess : LoginEvent

    data object PasswordInvalid : LoginEvent

    data object AccountNotExist : LoginEvent

    // CommonError here and SignupEvent.CommonError are different types and never equal.
    data object CommonError : LoginEvent
}
