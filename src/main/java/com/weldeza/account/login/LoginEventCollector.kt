/*
 * Maps each collected login event to a UI reaction: account and password errors become localized
 * hint text passed to their callbacks, success calls the success callback, and any other event
 * shows a generic toast.
 */
package com.weldeza.account.login

import android.content.Context
import com.dravorix.ui.compoents.showToast
import com.weldeza.account.R
import kotlinx.coroutines.flow.FlowCollector

class LoginEventCollector(
    val onChangeTipEmail: (String) -> Unit,
    val context: Context,
    val onChangeTipPassword: (String) -> Unit,
    val onLoginSuccess: () -> Unit,
) : FlowCollector<LoginEvent> {

    override suspend fun emit(value: LoginEvent) {
        // Any LoginEvent not matched by the three branches falls to the generic error toast.
        when (value) {
            LoginEvent.AccountNotExist -> onChangeTipEmail(context.getString(R.string.the_account_does_not_exist))
            LoginEvent.PasswordInvalid -> onChangeTipPassword(context.getString(R.string.please_enter_the_correct_password))
            LoginEvent.LoginSuccess -> onLoginSuccess()
            else -> showToast(com.dravorix.ui.R.string.something_went_wrong_please_try_again_later)
        }
    }
}
