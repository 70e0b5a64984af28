/*
 * Sends a call-log event to the caller's callbacks: recovery states go to onRecovering or
 * onRecoverResult, and permission-check codes choose a navigation callback.
 */
package com.data.recover.call

import com.data.recover.media.RecoverState

suspend fun handleCallLogEvent(
    event: CallLogEvent,
    onRecovering: () -> Unit,
    onRecoverResult: (Boolean) -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit,
    toLogin: () -> Unit
) {
    when(event) {
        is CallLogEvent.RecoverResult ->
            when(event.state) {
                RecoverState.RECOVERING -> onRecovering.invoke()
                // SUCCESS and FAILED share one callback, told apart by the Boolean.
                RecoverState.SUCCESS -> onRecoverResult.invoke(true)
                RecoverState.FAILED -> onRecoverResult.invoke(false)
            }
        is CallLogEvent.PermissionCheck -> {
            // Any code other than 1001, 1002 or 1003 matches no branch, so nothing is called.
            when(event.code) {
                1002 -> toProduct.invoke()
                1001 -> toLogin.invoke()
                1003 -> toBindAccount.invoke()
            }
        }
    }
}
