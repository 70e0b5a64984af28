/*
 * Events for an email input screen: a check exception, or an email with its flag.
 */
package com.weldeza.account.guest

sealed interface BindInputEmailEvent {
    object CheckException : BindInputEmailEvent

    data class HasBindEmail(val isRegisterEd: Boolean, val email: String) : BindInputEmailEvent

}
