/*
 * One-shot outcomes of a bind or create request: success, or failure message.
 */
package com.weldeza.account.guest

sealed interface BindEmailEvent {
    object BindSuccess : BindEmailEvent
    data class BindFailed(val msg: String?) : BindEmailEvent
}
