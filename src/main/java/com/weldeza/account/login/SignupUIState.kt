/*
 * Signup screen state; loading is true while a register request runs.
 */
package com.weldeza.account.login

data class SignupUIState(
    val loading: Boolean = false
)
