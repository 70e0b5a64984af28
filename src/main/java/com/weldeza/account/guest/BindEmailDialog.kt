/*
 * Builds the dialog in which a guest account sets a password for a given email and then either
 * binds to an existing account or creates a new one. BindEmailDialog gets its BindEmailViewModel
 * from Hilt and collects its state. It owns the password error tip and passes callbacks into
 * BindEmailScreen, which draws the card and keeps the typed password locally. The flag
 * accountArgs.isRegisterEd picks both the wording and whether model.bindAccount or
 * model.createAccount runs, but only after a 6 to 16 length check. The results come back on
 * model.event, and HandleBindEvent turns them into back navigation or a toast.
 */
package com.weldeza.account.guest

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dravorix.account.components.UserInputTextField
import com.dravorix.ui.R as UiR
import com.dravorix.ui.common.LoadingDialog
import com.dravorix.ui.compoents.CustomButton
import com.dravorix.ui.compoents.showToast
import com.dravorix.ui.ext.clickOutsizeLoseFocus
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.font16Weight500
import com.dravorix.ui.theme.localColors
import com.weldeza.account.R
import com.weldeza.account.navigation.AccountRoutes
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Wires the view model to the stateless screen. The loading state drives both LoadingDialog and
 * the screen's button.
 */
@Composable
fun BindEmailDialog(
    model: BindEmailViewModel = hiltViewModel(),
    onBack: () -> Unit,
    onForgetPassword: () -> Unit,
    toBindOtherEmail: () -> Unit,
) {
    // Keyed on model, so the arguments are read once for each view model instance rather than on
    // every recomposition.
    val accountArgs = remember(model) {
        model.accountArgs
    }
    // The tip lives here, not in the screen, because two things change it: the length checks below
    // set it, and the screen's lose-focus handler clears it through onChangeTipPassword.
    var tipPassword by remember {
        mutableStateOf("")
    }
    val ctx = LocalContext.current
    val state = model.state.collectAsState()
    BindEmailScreen(state.value, accountArgs, tipPassword, {
        tipPassword = it
    }, { email, password ->
        if (password.length < 6 || password.length > 16) {
            // Bounds are inclusive on String.length. For example, 5 or 17 characters set this tip
            // and the return skips the model call, while 6 or 16 characters pass.
            tipPassword = ctx.getString(R.string.the_password_length_must_be_at_6_to_16)
            return@BindEmailScreen
        }
        // Reached only for an already registered email with a valid password length.
        model.bindAccount(email, password)
    }, { email, password ->
        if (password.length < 6 || password.length > 16) {
            tipPassword = ctx.getString(R.string.the_password_length_must_be_at_6_to_16)
            return@BindEmailScreen
        }
        // Same check as above, repeated for the path where the email is not yet registered.
        model.createAccount(email, password)
    }, onForgetPassword, {
        // onBack runs before toBindOtherEmail, so this dialog is popped before the other-email
        // route is requested.
        onBack()
        toBindOtherEmail()
    })


    LoadingDialog(state.value.isLoading)
    // This lambda runs only for BindSuccess. Failures are turned into toasts inside
    // HandleBindEvent.
    HandleBindEvent(model.event) {
        // Opened from the guest info screen: pop that screen as well
        val bindByInfo = accountArgs.source == AccountRoutes.BindEmailDialog.BindSource.Guest_Info.desc
        onBack()
        // Any source whose desc differs from Guest_Info pops once. Guest_Info pops twice.
        if (bindByInfo) {
            onBack()
        }
    }
}

/**
 * Draws the card from plain values and callbacks. Apart from the typed password, it decides
 * nothing about navigation or validation.
 */
@Composable
fun BindEmailScreen(
    state: BindEmailUiState,
    accountArgs: AccountRoutes.BindEmailDialog.Params,
    tipPassword: String,
    onChangeTipPassword: (String) -> Unit,
    toBindAccount: (String, String) -> Unit,
    toCreateAccount: (String, String) -> Unit,
    onForgetPassword: () -> Unit,
    toBindOtherEmail: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // Modifier order matters here. The 25dp padding comes before clip and background, so it forms
    // an outer margin. The 16dp and top/bottom padding come after, so they sit inside the rounded
    // card.
    Column(
        modifier = Modifier
            .clickOutsizeLoseFocus()
            .padding(horizontal = 25.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(localColors.current.background)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 20.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.set_account_email),
            color = localColors.current.mainText,
            style = font16Weight500,
        )
        // The subtitle switches on the same isRegisterEd flag that later chooses between binding
        // and creating.
        Text(
            text = if (accountArgs.isRegisterEd) {
                stringResource(id = R.string.email_has_bean_register)
            } else {
                stringResource(id = R.string.bind_email_to_register)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 15.dp),
            color = localColors.current.paraText,
            style = font12Weight400,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                modifier = Modifier,
                text = accountArgs.email,
                color = localColors.current.mainText,
                style = font14Weight400,
            )
        }

        // The typed password stays local and reaches the caller only through the button's onClick.
        var pw by remember {
            mutableStateOf("")
        }
        // Leaving the field resets only the error tip through the caller.
        UserInputTextField(
            text = pw,
            tips = tipPassword,

            modifier = Modifier
                .padding(top = 10.dp)
                .height(40.dp)
                .fillMaxWidth(),
            hint = "",
            cornerRadius = 12.dp,
            showIcon = false,
            onChangeText = {
                pw = it
            },
            onLoseFocus = {
                onChangeTipPassword("")
            },
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = stringResource(id = R.string.forgot_password),
                modifier = Modifier
                    .padding(top = 25.dp)
                    .clickable(onClick = onForgetPassword),
                color = localColors.current.auxiliary1,
                style = font14Weight400,
            )
        }
        // The label follows the same flag as the onClick branch, so the text always matches the
        // action that runs.
        var btnText = if (accountArgs.isRegisterEd) {
            stringResource(R.string.bind_account2)
        } else {
            stringResource(R.string.create_account)
        }

        // The button is disabled while loading or when pw is blank. A whitespace-only password
        // such as three spaces stays disabled, but six spaces would enable it and pass the length
        // check.
        CustomButton(
            btnText,
            Modifier
                .fillMaxWidth()
                .padding(top = 30.dp)
                .height(40.dp),
            false,
            enable = !state.isLoading && !pw.isBlank(),
            onClick = {
                focusManager.clearFocus()
                if (accountArgs.isRegisterEd) {
                    toBindAccount(accountArgs.email, pw)
                } else {
                    toCreateAccount(accountArgs.email, pw)
                }
            },
        )

        // A secondary action drawn as a clickable Box with a fixed light fill instead of a themed
        // colour.
        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFFF3F6F9))
                .fillMaxWidth()
                .height(40.dp)
                .clickable { toBindOtherEmail() },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.bind_anther_email),
                color = localColors.current.auxiliary1,
                style = font14Weight400,
            )
        }
    }
}

/**
 * Collects one-off bind events from the view model and reacts to each one in turn.
 */
@Composable
fun HandleBindEvent(event: SharedFlow<BindEmailEvent>, onBack: () -> Unit) {
    // Keyed on the flow instance, so collection starts once and restarts only if a different flow
    // is passed in.
    LaunchedEffect(key1 = event) {
        event.collectLatest {
            when (it) {
                is BindEmailEvent.BindSuccess -> {
                    onBack()
                }

                is BindEmailEvent.BindFailed -> {
                    // A null or empty message falls back to a generic string resource. Otherwise
                    // the message text is shown as given.
                    if (it.msg.isNullOrEmpty()) {
                        showToast(UiR.string.something_went_wrong_please_try_again_later)
                    }else {
                        showToast(it.msg)
                    }
                }
            }
        }
    }
}
