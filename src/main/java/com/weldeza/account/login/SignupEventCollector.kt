/*
 * Turns each SignupEvent into a UI reaction when used as the collector of a signup event flow.
 */
package com.weldeza.account.login

import android.content.Context
import com.dravorix.ui.compoents.showToast
import com.weldeza.account.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each signup event to a UI reaction, as LoginEventCollector does for login.
 */
class SignupEventCollector(
    val onLoginSuccess: () -> Unit,
    val onChangeTipEmail: (String) -> Unit,
    val context: Context,
) : FlowCollector<SignupEvent> {

    override suspend fun emit(value: SignupEvent) {
        when (value) {
            SignupEvent.LoginSuccess -> onLoginSuccess()
            // The message is resolved from context here, so onChangeTipEmail receives ready text
            // rather than a resource id.
            SignupEvent.AccountHasBeenRegistered -> onChangeTipEmail(context.getString(R.string.account_already_exists))
            else -> showToast(com.dravorix.ui.R.string.something_went_wrong_please_try_again_later)
        }
    }
}
