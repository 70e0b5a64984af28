/*
 * Builds the feedback form and connects it to FeedbackViewModel. FeedbackRoute keeps the email and
 * a copy of the description, checks the email on submit and calls feedBack. FeedbackScreen draws
 * the fields, the log-sharing toggle and the submit button, and reports edits upward through
 * callbacks. The view model's uiState drives the sending overlay. Its eventFlow, collected by
 * HandleFeedbackEvent, ends the flow: success shows a confirmation for 1.5 seconds and then goes
 * back, while failure shows a toast and leaves the input in place.
 */
package com.weldeza.account.feedback

import android.util.Patterns
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dravorix.ui.common.CustomLoading
import com.dravorix.ui.compoents.CommonTextField
import com.dravorix.ui.compoents.CommonTopBar
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.compoents.showToast
import com.dravorix.ui.ext.clickOutsizeLoseFocus
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.font16Weight600
import com.weldeza.account.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Stateful entry point that owns the input state, reads uiState and routes back presses,
 * submission and events, so FeedbackScreen never touches the view model itself.
 */
@Composable
internal fun FeedbackRoute(
    modifier: Modifier,
    model: FeedbackViewModel = hiltViewModel(),
    onBack: () -> Unit,
    onExitFeedbackDialog: () -> Unit,
) {
    val uiState: FeedbackUiState by model.uiState.collectAsState()
    // Seeded from defaultEmail, which arrives after an async read; it does not overwrite what the
    // user typed.
    val emailState = remember { mutableStateOf(uiState.defaultEmail) }
    LaunchedEffect(uiState.defaultEmail) { if (emailState.value.isBlank()) emailState.value = uiState.defaultEmail }
    // Mirror of the description, kept only so onBackClick can tell whether anything was entered;
    // FeedbackScreen keeps its own copy, and that copy is what gets submitted.
    val contentState = remember { mutableStateOf("") }
    val showFeedbackSuccessState = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // Nothing entered: leave directly; otherwise ask before discarding the input
    val onBackClick: () -> Unit = remember(onBack, onExitFeedbackDialog) {
        {
            if (emailState.value.isBlank() && contentState.value.isBlank()) {
                onBack()
            } else {
                onExitFeedbackDialog()
            }
        }
    }

    // An address that fails the platform EMAIL_ADDRESS pattern only shows a toast and sends
    // nothing, so the fields stay as typed. The lambda is keyed on model, so it is rebuilt only if
    // the view model instance changes.
    val onFeedback = remember(model) {
        { email: String, content: String, isShareLog: Boolean ->
            if (!Patterns.EMAIL_ADDRESS.toRegex().matches(email)) {
                R.string.please_enter_a_valid_email_address.showToast()
            } else {
                model.feedBack(
                    email = email,
                    content = content,
                    isCheckEdLog = isShareLog
                )
            }

        }
    }
    // Remembered once without keys, so every recomposition passes the same lambda instances down
    // to FeedbackScreen.
    val emailChange = remember { { email: String -> emailState.value = email } }
    val contentChange = remember { { content: String -> contentState.value = content } }

    FeedbackScreen(
        modifier = modifier,
        email = emailState.value,
        onBack = onBackClick,
        onFeedback = onFeedback,
        emailChange = emailChange,
        contentChange = contentChange
    )

    // Drawn after FeedbackScreen, so the overlay appears above the form while the request is
    // pending.
    if (uiState.isLoading) {
        CustomLoading(stringResource(id = R.string.sending))
    }
    if (showFeedbackSuccessState.value) {
        CustomLoading(
            stringResource(R.string.sent_successfully),
            R.drawable.ic_success_white
        )
    }

    // The confirmation stays for 1500 ms before onBack runs. The coroutine belongs to this
    // composition's scope, so if the route leaves composition first, the delay is cancelled and
    // onBack is not called from here.
    val onFeedbackSuccess: () -> Unit = remember(coroutineScope, onBack) {
        {
            showFeedbackSuccessState.value = true
            coroutineScope.launch {
                delay(1500)
                showFeedbackSuccessState.value = false
                onBack()
            }
        }
    }

    HandleFeedbackEvent(
        feedbackSuccess = onFeedbackSuccess,
        event = model.eventFlow
    )


}

@Composable
fun FeedbackScreen(
    modifier: Modifier = Modifier,
    email: String,
    onBack: () -> Unit,
    onFeedback: (String, String, Boolean) -> Unit,
    emailChange: (String) -> Unit,
    contentChange: (String) -> Unit,
) {
    // Local description state: the text passed to onFeedback comes from here, while contentChange
    // keeps the route's mirror in step after each edit.
    val contentState = remember { mutableStateOf("") }
    // Log sharing starts enabled, and a tap anywhere on the row below flips it.
    val isCheckEdLog = remember { mutableStateOf(true) }

    Scaffold(
        modifier.clickOutsizeLoseFocus(),
        containerColor = LocalColors.current.background
    ) { paddingValues ->
        Column(
            modifier = modifier
                .padding(paddingValues)
        ) {
            // A weight of 1 lets the form take the remaining height, which keeps the submit button
            // at the bottom of the screen.
            Column(modifier = Modifier.weight(1f)) {
                CommonTopBar(onBack, stringResource(R.string.feedback))
                Text(
                    text = stringResource(R.string.feedback_email), modifier = Modifier.padding(
                        start = 16.dp,
                        top = 30.dp
                    ), color = LocalColors.current.mainText, style = font16Weight600
                )

                CommonTextField(email, { emailChange(it) }, stringResource(R.string.enter_contact_email_address), Modifier
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp)
                    .fillMaxWidth()
                    .height(48.dp), singleLine = true, paddingValues = PaddingValues(start = 10.dp))

                Text(
                    text = stringResource(R.string.description), modifier = Modifier.padding(
                        start = 16.dp,
                        top = 30.dp
                    ), color = LocalColors.current.mainText, style = font16Weight600
                )

                // The counter shows the description length against 500, for example "42/500" after
                // 42 characters; longer input is cut at 500.
                CommonTextField(
                    value = contentState.value,
                    onValueChange = {
                        contentState.value = it.take(500)
                        contentChange(contentState.value)
                    },
                    hint = stringResource(R.string.feedback_hint),
                    modifier = Modifier
                        .padding(
                            start = 16.dp,
                            top = 12.dp,
                            end = 16.dp, bottom = 20.dp
                        )
                        .fillMaxWidth()
                        .height(180.dp),
                    bottomEndText = "${contentState.value.length}/500"
                )

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 20.dp)
                        .clickable { isCheckEdLog.value = !isCheckEdLog.value }
                ) {
                    val startIc = if (isCheckEdLog.value) {
                        R.drawable.ic_share_log_checked
                    } else {
                        R.drawable.ic_share_log_check
                    }
                    Image(
                        painter = painterResource(id = startIc),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 8.dp)
                    )
                    Text(
                        text = stringResource(R.string.share_the_app_log),
                        color = LocalColors.current.mainText,
                        style = font14Weight400
                    )
                }
            }
            val focusManager = LocalFocusManager.current
            // Enabled only when both fields hold non-whitespace text; a description of three
            // spaces, for example, keeps it disabled. The email format is checked later, by
            // onFeedback.
            PrimaryButton(
                stringResource(R.string.submit), modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 42.dp, end = 42.dp, bottom = 30.dp),
                isLoading = false,
                enabled = email.isNotBlank() && contentState.value.isNotBlank(),
                onClick = remember(focusManager, onFeedback, email) {
                    {
                        // Clearing focus first dismisses the keyboard before the request starts.
                        // The lambda is remembered again only when email changes; the description
                        // and the checkbox are read from state at click time, so they are never
                        // stale.
                        focusManager.clearFocus()
                        onFeedback(email, contentState.value, isCheckEdLog.value)
                    }
                },
            )
        }
    }

}

@Composable
fun HandleFeedbackEvent(
    event: SharedFlow<FeedbackEvent>,
    feedbackSuccess: () -> Unit
) {
    // Keyed on the flow, so collection restarts only if a different SharedFlow is passed in, and
    // it stops when this composable leaves composition.
    LaunchedEffect(event) {
        event.collectLatest {
            when (it) {
                FeedbackEvent.Success -> {
                    feedbackSuccess.invoke()
                }

                is FeedbackEvent.Failure -> {
                    com.dravorix.ui.R.string.something_went_wrong_please_try_again_later.showToast()
                }
            }
        }
    }

}
