package com.weldeza.account.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel

/**
 * The account screen: the sign-in tab (LoginRoute) or the sign-up tab (SignupRoute); the route's
 * hasLogin picks the sign-in tab first, and each tab's link switches to the other.
 */
@Composable
fun AccountRoute(
    modifier: Modifier,
    model: AccountViewModel = hiltViewModel(),
    onBack: () -> Unit,
    onForgetPassword: () -> Unit,
    onPrivacy: () -> Unit,
    onEula: () -> Unit,
    onLoginSuccess: () -> Unit,
) {
    var showLogin by rememberSaveable { mutableStateOf(model.accountArgs.hasLogin) }
    if (showLogin) {
        LoginRoute(
            modifier = modifier,
            onSignUp = { showLogin = false },
            onForgetPassword = { onForgetPassword() },
            onLoginSuccess = onLoginSuccess,
            onBack = onBack
        )
    } else {
        SignupRoute(
            modifier = modifier,
            onSwitchLogin = { showLogin = true },
            onLoginSuccess = onLoginSuccess,
            onEula = onEula,
            onPrivacy = onPrivacy
        )
    }
}
