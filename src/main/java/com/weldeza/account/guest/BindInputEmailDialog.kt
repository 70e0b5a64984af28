/*
 * Shows a dialog card where a guest types an email to bind to the account. The text is held in the
 * content composable; pressing the button sends it up to the wrapper. The wrapper checks the
 * email's format. A bad format sets an error tip, and a good one is passed to the view model. The
 * wrapper reads the view model's state for the loading flag, and HandleEvent reacts to its
 * one-shot events: a failure shows a toast, and a result closes this dialog before calling
 * toBindDialog with the registered flag, email and source.
 */
package com.weldeza.account.guest

import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dravorix.account.components.UserInputTextField
import com.dravorix.ui.common.LoadingDialog
import com.dravorix.ui.compoents.CustomButton
import com.dravorix.ui.compoents.showToast
import com.dravorix.ui.ext.clickOutsizeLoseFocus
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font16Weight500
import com.dravorix.ui.R as CommonR
import com.weldeza.account.R
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest

@Composable
fun BindInputEmailContent(
    state: BindInputEmailUiState,
    tipEmail: String,
    onChangeTipEmail: (String) -> Unit,
    checkEmail: (String) -> Unit,
) {
    // The typed text lives only here, not in the view model, and plain remember keeps it across
    // recompositions but not across configuration changes.
    val inputState = remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current

    Column(
        modifier = Modifier
            .clickOutsizeLoseFocus()
            .padding(horizontal = 25.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(LocalColors.current.background)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 20.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.set_account_email),
            color = LocalColors.current.mainText,
            style = font16Weight500
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 25.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = stringResource(R.string.set_account_email),
                color = LocalColors.current.paraText,
                style = font12Weight400,
            )
        }


        // The error shown here stays until the field loses focus; typing a new value does not
        // reset it.
        UserInputTextField(
            text = inputState.value,
            tips = tipEmail,
            modifier = Modifier
                .padding(top = 10.dp)
                .height(40.dp)
                .fillMaxWidth(),
            hint = "",
            cornerRadius = 12.dp,
            showIcon = false,
            onLoseFocus = {
                onChangeTipEmail("")
            },
            onChangeText = {
                inputState.value = it
            }
        )

        // The button is disabled while a check is loading or the field is empty or only
        // whitespace, so checkEmail never gets a blank value from here and a second check cannot
        // start while one is running.
        CustomButton(
            value = stringResource(R.string.next),
            Modifier
                .fillMaxWidth()
                .padding(top = 30.dp),
            false,
            enable = !state.isLoading && inputState.value.isNotBlank(),
            onClick = {
                focusManager.clearFocus()
                checkEmail(inputState.value)
            })
    }
}

@Composable
fun BindInputEmailDialog(
    model: BindInputEmailViewModel = hiltViewModel(),
    source: String,
    onBack: () -> Unit,
    toBindDialog: (Boolean, String, String) -> Unit,
) {
    val ctx = LocalContext.current
    // Holds the format error shown under the field, and it is cleared to an empty string when the
    // field loses focus.
    val tipMsg = remember { mutableStateOf("") }
    val uiState by model.state.collectAsState()
    BindInputEmailContent(
        state = uiState,
        tipEmail = tipMsg.value,
        onChangeTipEmail = {
            tipMsg.value = it
        },
        checkEmail = {
            if (Patterns.EMAIL_ADDRESS.toRegex().matches(it)) {
                model.checkEmail(it)
            } else {
                // ctx.getString is used because this runs in a click callback outside composition,
                // where the composable stringResource cannot be called.
                tipMsg.value = ctx.getString(R.string.please_enter_a_valid_email_address)
            }
        }
    )
    // Uses the same isLoading flag that disables the Next button.
    LoadingDialog(uiState.isLoading)
    HandleEvent(
        event = model.event,
        toBindDialog = { isRegistered, email ->
            onBack()
            toBindDialog(isRegistered, email, source)
        }
    )
}

@Composable
fun HandleEvent(
    event: SharedFlow<BindInputEmailEvent>,
    toBindDialog: (Boolean, String) -> Unit
) {
    // Only a new event flow restarts the collector
    LaunchedEffect(key1 = event) {
        // collectLatest cancels the handling of an earlier event if a newer one arrives first.
        // Both branches here make a single quick call.
        event.collectLatest {
            when (it) {
                is BindInputEmailEvent.CheckException -> {
                    // Only a toast is shown, so the dialog and the typed email stay and the user
                    // can press Next again.
                    showToast(CommonR.string.something_went_wrong_please_try_again_later)

                }

                is BindInputEmailEvent.HasBindEmail -> {
                    toBindDialog(it.isRegisterEd, it.email)
                }
            }
        }
    }
}
