/*
 * Shows the logout confirmation and wires it to LogoutConfirmViewModel: confirm calls logOut, and
 * cancel leaves at once through onBack.
 */
package com.weldeza.account.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.dravorix.ui.common.MessageDialogContent
import com.weldeza.account.R

/**
 * Asks before logging out; confirming clears the account data and closes the dialog once
 * LogoutConfirmViewModel reports it done.
 */
@Composable
fun LogoutDialog(
    model: LogoutConfirmViewModel = hiltViewModel(),
    onBack: () -> Unit,
) {
    val loggedOut = model.state.collectAsState().value
    // Keyed on loggedOut, the effect restarts only when the value changes, so onBack runs once
    // after it turns true, outside composition, not on every recomposition.
    LaunchedEffect(loggedOut) {
        if (loggedOut) onBack()
    }
    MessageDialogContent(
        content = stringResource(R.string.log_out_dback_for_android),
        cancelText = stringResource(com.dravorix.ui.R.string.cancel),
        onCancel = onBack,
        confirm = stringResource(R.string.log_out),
        onConfirm = model::logOut
    )
}
