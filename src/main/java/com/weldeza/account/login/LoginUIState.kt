/*
 * Screen state for login: loading is false until a request starts.
 */
package com.weldeza.account.login

data class LoginUIState(
    val loading: Boolean = false
)
