/*
 * Builds the sign-in screen as a chain of composables. LoginRoute owns the error tips, reads the
 * view model's state and checks the email format. LoginScreen wraps the page in a Scaffold with a
 * background shadow, and LoginInScreenContent keeps the typed email, password and visibility flag
 * and draws the form. Taps travel upward as callbacks, and server outcomes come back down through
 * HandleLoginEvent, which collects the view model's event flow and writes the tips. The tag that
 * rememberRichSignUpText gives the sign-up link must match the tag looked up on click.
 */
package com.weldeza.account.login

import android.util.Patterns
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dravorix.account.components.PasswordTextField
import com.dravorix.account.components.UserInputTextField
import com.dravorix.ui.common.LoadingDialog
import com.dravorix.ui.compoents.ChildDesign
import com.dravorix.ui.compoents.toAnnotatedStringParameters
import com.dravorix.ui.ext.clickOutsizeLoseFocus
import com.dravorix.ui.ext.customShadow
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.LocalGradientColors
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.font15Weight400
import com.dravorix.ui.theme.font16Weight400
import com.dravorix.ui.theme.font24Weight400
import com.weldeza.account.R
import kotlinx.coroutines.flow.SharedFlow

/**
 * Draws no UI; it only starts the event collection and keeps it running for as long as it stays in
 * composition.
 */
@Composable
fun HandleLoginEvent(
    flow: SharedFlow<LoginEvent>,
    onChangeTipEmail: (String) -> Unit,
    onChangeTipPassword: (String) -> Unit,
    onLoginSuccess: () -> Unit,
) {
    // Read here because composition locals can only be read during composition, not inside the
    // collector.
    val context = LocalContext.current
    // Keyed on the flow instance, so collection restarts only when a different flow is passed. The
    // collector keeps the callbacks and context from launch time. A SharedFlow delivers only what
    // is emitted while this collector is active.
    LaunchedEffect(flow) {
        // collect on a SharedFlow never returns on its own, so this coroutine runs until the
        // effect is cancelled, either because the composable leaves composition or because a
        // different flow is passed.
        flow.collect(LoginEventCollector(onChangeTipEmail, context, onChangeTipPassword, onLoginSuccess))
    }
}

/**
 * Holds no login outcome of its own: it reports what the user typed through onLogin and
 * onForgetPassword and shows whatever tips the caller passes in.
 */
@Composable
fun LoginInScreenContent(
    modifier: Modifier = Modifier,
    state: LoginUIState,
    tipEmail: String,
    tipPassword: String,
    onChangeTipEmail: (String) -> Unit,
    onChangeTipPassword: (String) -> Unit,
    onLogin: (email: String, pwd: String) -> Unit,
    onSignUp: () -> Unit,
    onForgetPassword: (email: String) -> Unit,
    onBack: () -> Unit,
) {
    // The Unit key never changes, so these values persist across recompositions and are restored
    // from saved state after a configuration change.
    var email by rememberSaveable(Unit) { mutableStateOf("") }
    var password by rememberSaveable(Unit) { mutableStateOf("") }
    var passwordVisible by rememberSaveable(Unit) { mutableStateOf(false) }
    // Taken during composition so the login click lambda can use it later to drop focus.
    val focusManager = LocalFocusManager.current
    Column(
        modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top bar kept outside the scrolling column, so the back button stays in place while the
        // form scrolls.
        Row(
            Modifier
                .fillMaxWidth()
                .height(44.dp),
            Arrangement.Start,
            Alignment.CenterVertically
        ) {
            // With a 44dp size and 14dp padding on each side, the icon draws at 16dp (44 - 2*14)
            // while the touch area stays 44dp.
            Image(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = null,
                modifier = Modifier
                    .size(44.dp)
                    .padding(14.dp)
                    .clickable { onBack() }
            )
        }
        // Holds everything below the bar; verticalScroll lets the form scroll when it is taller
        // than the space left under the bar.
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_logo),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 43.dp)
                    .size(46.dp)
            )
            Text(
                modifier = Modifier.padding(top = 18.dp),
                text = stringResource(R.string.app_name),
                color = LocalColors.current.mainText,
                style = font24Weight400,
                textAlign = TextAlign.Center
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 48.dp, start = 29.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.sign_in),
                    color = LocalColors.current.mainText,
                    style = font24Weight400
                )
            }
            // Shows tipEmail under the field. Leaving the field calls back with an empty string,
            // so the tip disappears once the user moves on.
            UserInputTextField(
                text = email,
                tips = tipEmail,
                hint = stringResource(R.string.email_address),
                modifier = Modifier
                    .padding(top = 22.dp, start = 28.dp, end = 30.dp)
                    .fillMaxWidth()
                    .height(56.dp),
                cornerRadius = 12.dp,
                singleLine = true,
                onChangeText = { email = it },
                onLoseFocus = { onChangeTipEmail("") }
            )

            // Visibility is kept here, not in the view model. Each tap on the toggle flips
            // passwordVisible, so false becomes true and the password is shown.
            PasswordTextField(
                password = password,
                showPassword = passwordVisible,
                passwordTips = tipPassword,
                modifier = Modifier
                    .padding(top = 19.dp, start = 28.dp, end = 30.dp)
                    .fillMaxWidth()
                    .height(56.dp),
                cornerRadius = 12.dp,
                singleLine = true,
                onChangePassword = { password = it },
                onLoseFocus = { onChangeTipPassword("") },
                onSwitchPasswordShow = { passwordVisible = passwordVisible.not() }
            )

            // Passes the typed email as it is, valid or not; LoginRoute decides what is forwarded.
            Text(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .clickable { onForgetPassword(email) },
                text = stringResource(R.string.forget_password),
                color = LocalColors.current.primary,
                style = font14Weight400
            )

            // Recomputed on every recomposition, so typing or a loading change updates the button
            // colours and the click guard together.
            val enable = state.loading.not() && email.isNotBlank() && password.isNotBlank()
            // The outer box carries the shadow unclipped, so the shadow can spread past the
            // rounded button; the button and the arrow circle are layered inside it.
            Box(
                modifier = Modifier
                    .padding(top = 36.dp)
                    .padding(horizontal = 52.dp)
                    .fillMaxWidth()
                    .customShadow(Color(0x5945DB8C), 10.dp, 35.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // clip comes before background and clickable, so the gradient fills only the 15dp
                // rounded shape and the click ripple is clipped to it too.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(15.dp))
                        .fillMaxWidth()
                        .height(58.dp)
                        .background(if (enable) LocalGradientColors.current.primary else LocalGradientColors.current.primaryDisable)
                        .clickable {
                            // The clickable modifier stays active while disabled, so this guard is
                            // what stops a tap from logging in with blank fields or during
                            // loading.
                            if (enable) {
                                // Focus is cleared before login so the keyboard closes before the
                                // loading dialog appears.
                                focusManager.clearFocus()
                                // Only the email format is checked before this, in LoginRoute; the
                                // password is passed on unchecked.
                                onLogin(email, password)
                            }
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = stringResource(R.string.sign_in_uppercase),
                        color = Color.White,
                        style = font16Weight400
                    )
                }
                // Drawn after the button, so it sits on top at the right edge. Its colour follows
                // the same enable flag, for example 0xFF24A779 at 0.3 alpha while a field is
                // blank.
                Box(
                    modifier = Modifier
                        .padding(end = 14.dp)
                        .clip(CircleShape)
                        .size(30.dp)
                        .background(if (enable) Color(0xFF24A779) else Color(0xFF24A779).copy(alpha = 0.3f))
                        .align(Alignment.CenterEnd),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_white_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .size(13.dp)
                            .align(Alignment.Center)
                    )
                }
            }

            // The same instance is used both to draw the text and to find the tapped span, so the
            // tags always match the text on screen.
            val richSignUpText = rememberRichSignUpText()
            // onClick receives the character offset of the tap. Only offsets inside the sign-up
            // span carry the TAG_SIGNUP annotation, so taps on the other words do nothing.
            ClickableText(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .fillMaxWidth(),
                text = richSignUpText,
                style = font15Weight400.copy(
                    color = LocalColors.current.mainText,
                    textAlign = TextAlign.Center
                ),
                onClick = { offset ->
                    val span = richSignUpText.getStringAnnotations("TAG_SIGNUP", offset, offset)
                        .firstOrNull()
                    if (span != null) {
                        onSignUp()
                    }
                }
            )
        }
    }
}

/**
 * Connects LoginScreen to LoginViewModel: it checks the email format here and leaves the server
 * call and its outcomes to the view model.
 */
@Composable
fun LoginRoute(
    modifier: Modifier,
    model: LoginViewModel = hiltViewModel(),
    onSignUp: () -> Unit,
    onForgetPassword: (email: String) -> Unit,
    onLoginSuccess: () -> Unit,
    onBack: () -> Unit,
) {
    // Used in onLogin to read the error text at tap time, so the tip is in the locale active at
    // that moment.
    val context = LocalContext.current
    // Saved so that an error tip survives a configuration change.
    var tipEmail by rememberSaveable { mutableStateOf("") }
    var tipPassword by rememberSaveable(Unit) { mutableStateOf("") }
    // Reading the StateFlow's value here makes LoginRoute recompose on every new state, which
    // refreshes loading for the button, the inputs and the dialog.
    val state = model.state.collectAsState().value
    LoginScreen(
        modifier = modifier,
        state = state,
        tipEmail = tipEmail,
        tipPassword = tipPassword,
        onChangeTipEmail = { tipEmail = it },
        onChangeTipPassword = { tipPassword = it },
        onLogin = { email, pwd ->
            val isEmail = email.matches(Patterns.EMAIL_ADDRESS.toRegex())
            if (isEmail.not()) {
                // Returns before the model is called, so text such as "abc" never reaches the
                // server; matches needs the whole text to be an address, not just to contain one.
                tipEmail = context.getString(R.string.please_enter_a_valid_email_address)
            } else {
                // Returns nothing; loading and results come back through model.state and
                // model.event.
                model.login(email = email, password = pwd)
            }
        },
        onSignUp = onSignUp,
        onForgetPassword = { email ->
            val isEmail = email.matches(Patterns.EMAIL_ADDRESS.toRegex())
            onForgetPassword(if (isEmail.not()) "" else email)
        },
        onBack = onBack
    )
    // Shown for exactly as long as state.loading is true, the same flag that disables the inputs
    // and the button.
    LoadingDialog(state.loading)
    // Server outcomes arrive as one-off events, so tips set here come from the view model, while
    // the format check sets them directly in onLogin.
    HandleLoginEvent(
        model.event,
        onChangeTipEmail = { tipEmail = it },
        onChangeTipPassword = { tipPassword = it },
        onLoginSuccess = onLoginSuccess
    )
}

/**
 * Only lays out the page: it adds the background and shadow and passes every argument to
 * LoginInScreenContent unchanged.
 */
@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    state: LoginUIState,
    tipEmail: String,
    tipPassword: String,
    onChangeTipEmail: (String) -> Unit,
    onChangeTipPassword: (String) -> Unit,
    onLogin: (email: String, pwd: String) -> Unit,
    onSignUp: () -> Unit,
    onForgetPassword: (email: String) -> Unit,
    onBack: () -> Unit,
) {
    // clickOutsizeLoseFocus is applied at the root, so it covers the whole page.
    Scaffold(
        modifier = modifier.clickOutsizeLoseFocus(),
        containerColor = LocalColors.current.background
    ) { padding ->
        AccountShadow()
        // The Scaffold's inner padding reaches the content only through this modifier, while the
        // caller's modifier stays on the Scaffold.
        LoginInScreenContent(
            state = state,
            tipEmail = tipEmail,
            tipPassword = tipPassword,
            onChangeTipEmail = onChangeTipEmail,
            onChangeTipPassword = onChangeTipPassword,
            onLogin = onLogin,
            onSignUp = onSignUp,
            onForgetPassword = onForgetPassword,
            onBack = onBack,
            modifier = Modifier.padding(padding)
        )
    }
}

/**
 * Builds the sign-up prompt, with the sign_up string coloured primary, set to weight W500 and
 * tagged TAG_SIGNUP.
 */
@Composable
fun rememberRichSignUpText(): AnnotatedString {
    val parameter = stringResource(R.string.do_not_have_account_parameter)
    val signUp = stringResource(R.string.sign_up)
    val primary = LocalColors.current.primary
    // Keyed on both strings and the colour, so a locale or theme change rebuilds the spans.
    // Otherwise the annotated string is reused.
    return remember(parameter, signUp, primary) {
        // TAG_SIGNUP must equal the tag looked up in LoginInScreenContent's onClick, or taps on
        // the link stop calling onSignUp.
        val designs = arrayOf(
            ChildDesign(
                childString = signUp,
                spanStyle = SpanStyle(color = primary, fontWeight = FontWeight.W500),
                annotatedTag = "TAG_SIGNUP"
            )
        )
        // The array is spread into the vararg, so more styled parts can be added as further
        // ChildDesign entries.
        parameter.toAnnotatedStringParameters(*designs)
    }
}
