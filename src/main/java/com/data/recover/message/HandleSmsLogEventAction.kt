/*
 * Routes message events to caller-supplied callbacks, turning recovery states into progress or a
 * pass/fail flag and permission codes into navigation.
 */
package com.data.recover.message

import com.data.recover.media.RecoverState

class HandleSmsLogEventAction(private val onRecovering: () -> Unit, private val onRecoverResult : (Boolean) -> Unit,private val toProduct: () -> Unit,private val toBindAccount: () -> Unit,private val toLogin: () -> Unit): suspend (MessageEvent) -> Unit{
    override suspend fun invoke(event: MessageEvent) {
        when (event) {
            is MessageEvent.RecoverResult -> {
                // SUCCESS and FAILED share one callback, told apart by the Boolean passed to it.
                when (event.state) {
                    RecoverState.RECOVERING -> onRecovering()
                    RecoverState.SUCCESS -> onRecoverResult(true)
                    RecoverState.FAILED -> onRecoverResult(false)
                }
            }
            is MessageEvent.PermissionCheck -> {
                // Any code other than these three is ignored, so no navigation happens for it.
                when(event.code){
                    1001 -> toLogin()
                    1002 -> toProduct()
                    1003 -> toBindAccount()
                }
            }
        }
    }
}
