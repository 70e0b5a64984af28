package com.weldeza.account.login

/**
 * Signup results. Each case is stateless and shared as one object.
 */
sealed interface SignupEvent {
    // LoginEvent.LoginSuccess is a different type even though both print "LoginSuccess".
    data object LoginSuccess : SignupEvent

    data object AccountHasBeenRegistered : SignupEvent

    data object CommonError : SignupEvent
}
