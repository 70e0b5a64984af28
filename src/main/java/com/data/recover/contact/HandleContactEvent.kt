/*
 * Routes a contact event to the matching callback. Recover states map to a progress callback or a
 * success or failure result, and permission codes map to navigation callbacks.
 */
package com.data.recover.contact

import com.data.recover.media.RecoverState

suspend fun handleContactEvent(
    event: ContactEvent,
    onRecovering: () -> Unit,
    onRecoverResult: (Boolean) -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit,
    toLogin: () -> Unit
) = when (event) {
    is ContactEvent.RecoverResult -> when (event.state) {
        RecoverState.RECOVERING -> onRecovering()

        RecoverState.SUCCESS -> onRecoverResult(true)

        RecoverState.FAILED -> onRecoverResult(false)
    }

    is ContactEvent.PermissionCheck -> when (event.code) {
        // Only codes 1001, 1002 and 1003 lead anywhere, and any other code does nothing.
        1001 -> toLogin()

        1002 -> toProduct()

        1003 -> toBindAccount()

        else -> Unit
    }
}
