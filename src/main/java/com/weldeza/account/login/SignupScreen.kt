/*
 * Builds the account sign-up screen in Jetpack Compose, split into a stateful route and stateless
 * layout pieces. SignupRoute holds the per-field error tips, checks a submit request and forwards
 * valid input to SignupViewModel.signup. SignupScreenContent holds the typed field values and
 * reports them back through onSignup. Tips flow down as plain strings; the route sets them during
 * validation and, for email, through events, while the content only ever resets them to empty. The
 * loading flag both feeds LoadingDialog and disables submission, and two annotated strings route
 * taps to the login, terms-of-use and privacy callbacks by tag.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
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
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font15Weight400
import com.dravorix.ui.theme.font16Weight400
import com.dravorix.ui.theme.font24Weight400
import com.dravorix.ui.theme.localColors
import com.dravorix.ui.theme.localGradientColors
import com.weldeza.account.R
import kotlinx.coroutines.flow.SharedFlow

/**
 * Stateful entry point that takes the view model from Hilt by default, keeps the error tips, and
 * passes plain values and remembered callbacks down to SignupScreen. Model state is read with
 * collectAsState, so each new SignupUIState recomposes this function and everything it hands state
 * to.
 */
@Composable
fun SignupRoute(
    modifier: Modifier,
    onSwitchLogin: () -> Unit,
    model: SignupViewModel = hiltViewModel(),
    onLoginSuccess: () -> Unit,
    onEula: () -> Unit,
    onPrivacy: () -> Unit,
) {
    val context = LocalContext.current
    val state = model.state.collectAsState().value
    // Each tip is an error message shown under a field, and an empty string means no error.
    // rememberSaveable keeps these across configuration changes and activity recreation.
    val tipEmail = rememberSaveable { mutableStateOf("") }
    val tipPassword = rememberSaveable(Unit) { mutableStateOf("") }
    val tipConfirmPassword = rememberSaveable(Unit) { mutableStateOf("") }
    val tipLastName = rememberSaveable(Unit) { mutableStateOf("") }
    // Each setter is remembered against its state object, so the lambda keeps the same identity
    // across recompositions and children receiving it can skip recomposing; the three setters
    // below follow the same pattern.
    val onChangeTipEmail = remember(tipEmail) {
        { input: String ->
            tipEmail.value = input
        }
    }
    val onChangeTipPassword = remember(tipPassword) {
        { input: String ->
            tipPassword.value = input
        }
    }
    val onChangeTipConfirmPassword = remember(tipConfirmPassword) {
        { input: String ->
            tipConfirmPassword.value = input
        }
    }
    val onChangeTipLastName = remember(tipLastName) {
        { input: String ->
            tipLastName.value = input
        }
    }
    // Validation runs at submit time in a fixed order and stops at the first failure: email
    // format, then password length, then the match with the confirmation. Only the failing field's
    // tip is written, and tips set by earlier submits stay until something clears them. For
    // example, with "abc" as the email only the email tip is set, even if the password is "12".
    // The name gets no check here beyond the non-blank gate in SignupScreenContent.
    val onSignup = remember(tipEmail, context, tipPassword, tipConfirmPassword, model) {
        { email: String, password: String, confirmPassword: String, lastName: String ->
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                // The message is read through context.getString at the moment the check fails, so
                // it follows the locale current at that time.
                tipEmail.value =
                    context.getString(R.string.please_enter_a_valid_email_address)
            } else if (password.length < 6) {
                // 密码限制字符数
                tipPassword.value = context.getString(R.string.password_length_invalid)
            } else if (password != confirmPassword) {
                tipConfirmPassword.value =
                    context.getString(R.string.two_passwords_does_not_match)
            } else {
                // Reached only when all three checks pass; the confirmation is not sent, only
                // email, password and lastName. This function sees the outcome only through
                // model.state and model.event.
                model.signup(
                    email,
                    password,
                    lastName
                )
            }
        }
    }
    SignupScreen(
        modifier = modifier,
        state = state,
        tipEmail = tipEmail.value,
        tipPassword = tipPassword.value,
        tipConfirmPassword = tipConfirmPassword.value,
        tipLastName = tipLastName.value,
        onChangeTipEmail = onChangeTipEmail,
        onChangeTipPassword = onChangeTipPassword,
        onChangeTipConfirmPassword = onChangeTipConfirmPassword,
        onChangeTipLastName = onChangeTipLastName,
        onSignup = onSignup,
        onSwitchLogin = onSwitchLogin,
        onEula = onEula,
        onPrivacy = onPrivacy,
    )
    // Receives the same loading flag that also disables the submit button in SignupScreenContent.
    LoadingDialog(state.loading)
    // Only the email setter is handed to the event handler, so events can change the email tip but
    // none of the other tips.
    HandleSignupEvent(model.event, onChangeTipEmail, onLoginSuccess)
}

/**
 * Collects the view model's events for as long as this composable stays in composition. The effect
 * is keyed on the flow alone, so the collector keeps the callbacks and context from its first
 * launch; a different onLoginSuccess or onChangeTipEmail passed later is not picked up unless the
 * flow instance changes.
 */
@Composable
fun HandleSignupEvent(
    flow: SharedFlow<SignupEvent>,
    onChangeTipEmail: (String) -> Unit,
    onLoginSuccess: () -> Unit,
) {
    val context = LocalContext.current
    LaunchedEffect(flow) {
        // A SharedFlow never completes, so collect suspends until the effect is cancelled by
        // leaving composition or by a new flow key.
        flow.collect(
            SignupEventCollector(
                onLoginSuccess = onLoginSuccess,
                onChangeTipEmail = onChangeTipEmail,
                context = context
            )
        )
    }
}

/**
 * Stateless shell that only arranges layout; every value and callback is passed straight through
 * to SignupScreenContent.
 */
@Composable
fun SignupScreen(
    modifier: Modifier,
    state: SignupUIState,
    tipEmail: String,
    tipPassword: String,
    tipConfirmPassword: String,
    tipLastName: String,
    onChangeTipEmail: (String) -> Unit,
    onChangeTipPassword: (String) -> Unit,
    onChangeTipConfirmPassword: (String) -> Unit,
    onChangeTipLastName: (String) -> Unit,
    onSignup: (String, String, String, String) -> Unit,
    onSwitchLogin: () -> Unit,
    onEula: () -> Unit,
    onPrivacy: () -> Unit
) {
    Scaffold(
        modifier = modifier.clickOutsizeLoseFocus(),
        containerColor = localColors.current.background
    ) {
        // Emitted before the form, so the form draws on top of the corner images; the decoration
        // gets no Scaffold padding and spans the whole container, while the inner padding below
        // goes only to the form.
        AccountShadow()
        SignupScreenContent(
            modifier = Modifier.padding(it),
            state = state,
            tipEmail = tipEmail,
            tipPassword = tipPassword,
            tipConfirmPassword = tipConfirmPassword,
            tipLastName = tipLastName,
            onChangeTipEmail = onChangeTipEmail,
            onChangeTipPassword = onChangeTipPassword,
            onChangeTipConfirmPassword = onChangeTipConfirmPassword,
            onChangeTipLastName = onChangeTipLastName,
            onSignup = onSignup,
            onSwitchLogin = onSwitchLogin,
            onEula = onEula,
            onPrivacy = onPrivacy
        )
    }
}

/**
 * Decorative images, one per corner, in a full-size Box; a null contentDescription leaves them out
 * of accessibility services.
 */
@Composable
fun AccountShadow() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(id = R.drawable.ic_splash_shadow_top_left),
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopStart)
        )
        Image(
            painter = painterResource(id = R.drawable.ic_splash_shadow_right_top),
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopEnd)
        )
        Image(
            painter = painterResource(id = R.drawable.ic_shadow_bottom_left),
            contentDescription = null,
            modifier = Modifier.align(Alignment.BottomStart)
        )
        Image(
            painter = painterResource(id = R.drawable.ic_splash_shadow_bottom_right),
            contentDescription = null,
            modifier = Modifier.align(Alignment.BottomEnd)
        )
    }
}

/**
 * Holds the typed values and visibility toggles locally and shows the tips it is given, which it
 * only ever resets to an empty string. Submission goes through onSignup only when every field has
 * non-blank text and no request is loading.
 */
@Composable
fun SignupScreenContent(
    modifier: Modifier = Modifier,
    state: SignupUIState,
    tipEmail: String,
    tipPassword: String,
    tipConfirmPassword: String,
    tipLastName: String,
    onChangeTipEmail: (String) -> Unit,
    onChangeTipPassword: (String) -> Unit,
    onChangeTipConfirmPassword: (String) -> Unit,
    onChangeTipLastName: (String) -> Unit,
    onSignup: (String, String, String, String) -> Unit,
    onSwitchLogin: () -> Unit,
    onEula: () -> Unit,
    onPrivacy: () -> Unit,
) {
    // Field text lives here rather than in the route, so the route sees it only when onSignup is
    // invoked.
    val email = rememberSaveable(Unit) { mutableStateOf("") }
    val password = rememberSaveable(Unit) { mutableStateOf("") }
    val confirmPassword = rememberSaveable(Unit) { mutableStateOf("") }
    val lastName = rememberSaveable(Unit) { mutableStateOf("") }
    val passwordVisible = rememberSaveable(Unit) { mutableStateOf(false) }
    val confirmPasswordVisible = rememberSaveable(Unit) { mutableStateOf(false) }
    // False while a request runs; it feeds hasContent, which gates both the button's look and its
    // click.
    val enable = !state.loading
    val emailChange = remember(email) {
        { input: String ->
            email.value = input
        }
    }
    // Passed as the matching field's onLoseFocus callback and resets that tip to an empty string;
    // this is the only way the content clears an error left by an earlier submit. The password,
    // confirmation and name fields use the same pattern.
    val emailClear = remember(onChangeTipEmail) {
        {
            onChangeTipEmail("")
        }
    }
    val passwordChange = remember(password) {
        { input: String ->
            password.value = input
        }
    }
    val passwordClear = remember(onChangeTipPassword) {
        {
            onChangeTipPassword("")
        }
    }
    // Flips whether the password field shows its text; the confirmation field keeps its own
    // independent flag.
    val passwordVisiblityChange = remember(passwordVisible) {
        {
            passwordVisible.value = !passwordVisible.value
        }
    }
    val confirmChange = remember(confirmPassword) {
        { input: String ->
            confirmPassword.value = input
        }
    }
    val confirmClear = remember(onChangeTipConfirmPassword) {
        {
            onChangeTipConfirmPassword("")
        }
    }
    val confirmVisiblityChange = remember(confirmPasswordVisible) {
        {
            confirmPasswordVisible.value = !confirmPasswordVisible.value
        }
    }
    val lastNameChange = remember(lastName) {
        { input: String ->
            lastName.value = input
        }
    }
    val lastNameClear = remember(onChangeTipLastName) {
        {
            onChangeTipLastName("")
        }
    }
    // Keyed on loading and all four texts, so it is recomputed whenever any of them changes. Blank
    // means empty or whitespace only: with email "a", password " " and the other two filled, the
    // password fails isNotBlank and hasContent is false.
    val hasContent = remember(
        state.loading,
        email.value,
        password.value,
        confirmPassword.value,
        lastName.value
    ) {
        enable && email.value.isNotBlank() && password.value.isNotBlank() && confirmPassword.value.isNotBlank() && lastName.value.isNotBlank()
    }
    val focusManager = LocalFocusManager.current
    // Ignores taps when hasContent is false, because the button stays clickable even while drawn
    // as disabled. Focus is cleared first, then the current values go to the route's validator.
    val onSignup = remember(hasContent, focusManager, onSignup) {
        {
            if (hasContent) {
                focusManager.clearFocus()
                onSignup(
                    email.value,
                    password.value,
                    confirmPassword.value,
                    lastName.value
                )
            }
        }
    }
    val signInAgreement = rememberSignInAgreement()
    // The tag must equal the annotatedTag given in rememberSignInAgreement, or taps on the sign-in
    // text do nothing. With start and end both at the tapped offset, only annotations whose range
    // covers that character are returned.
    val onClickSignInLabel = remember(signInAgreement, onSwitchLogin) {
        { offset: Int ->
            val annotations = signInAgreement.getStringAnnotations(
                tag = "TAG_SIGN_IN",
                start = offset,
                end = offset
            )
            if (annotations.isNotEmpty()) {
                onSwitchLogin()
            }
            // Makes the lambda's result Unit, matching the type ClickableText's onClick expects.
            Unit
        }
    }
    val bulletPoints = rememberPrivacyAndEula()
    // Tags must match the annotatedTag values in rememberPrivacyAndEula. Each tag is tested on its
    // own, so a tap inside both ranges would call both callbacks, and a tap outside both calls
    // neither.
    val onClickBulletPoints = remember(bulletPoints, onEula, onPrivacy) {
        { offset: Int ->
            if (bulletPoints.getStringAnnotations(
                    tag = "privacy",
                    start = offset,
                    end = offset
                ).isNotEmpty()
            ) {
                onPrivacy()
            }
            if (bulletPoints.getStringAnnotations(
                    tag = "termOfUse",
                    start = offset,
                    end = offset
                ).isNotEmpty()
            ) {
                onEula()
            }
            Unit
        }
    }

    Column(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weighted column takes whatever height remains after the legal text below is
        // measured, and only this part scrolls, so the legal text stays fixed at the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 29.dp, top = 62.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.sign_up),
                    color = localColors.current.mainText,
                    style = font24Weight400
                )
            }
            // The tip passed in under each field is the error text computed in SignupRoute.
            UserInputTextField(
                lastName.value,
                tipLastName,
                modifier = Modifier
                    .padding(start = 28.dp, top = 21.dp, end = 30.dp)
                    .height(56.dp)
                    .fillMaxWidth(),
                hint = stringResource(id = R.string.full_name),
                icon = R.drawable.ic_full_name,
                cornerRadius = 12.dp,
                onChangeText = lastNameChange,
                onLoseFocus = lastNameClear
            )
            UserInputTextField(
                email.value,
                tipEmail,
                modifier = Modifier
                    .padding(start = 28.dp, top = 19.dp, end = 30.dp)
                    .height(56.dp)
                    .fillMaxWidth(),
                hint = stringResource(id = R.string.email_address),
                cornerRadius = 12.dp,
                onChangeText = emailChange,
                onLoseFocus = emailClear
            )
            PasswordTextField(
                showPassword = passwordVisible.value,
                password = password.value,
                tipPassword,
                modifier = Modifier
                    .padding(start = 28.dp, top = 19.dp, end = 30.dp)
                    .height(56.dp)
                    .fillMaxWidth(),
                cornerRadius = 12.dp,
                onChangePassword = passwordChange,
                onLoseFocus = passwordClear,
                onSwitchPasswordShow = passwordVisiblityChange
            )
            PasswordTextField(
                confirmPasswordVisible.value,
                confirmPassword.value,
                tipConfirmPassword,
                modifier = Modifier
                    .padding(start = 28.dp, top = 19.dp, end = 30.dp)
                    .height(56.dp)
                    .fillMaxWidth(),
                hint = stringResource(id = R.string.confirm_password),
                cornerRadius = 12.dp,
                onChangePassword = confirmChange,
                onLoseFocus = confirmClear,
                onSwitchPasswordShow = confirmVisiblityChange
            )
            // The outer box only carries the drop shadow and horizontal inset; the inner box draws
            // and handles the button itself.
            Box(
                modifier = Modifier
                    .padding(top = 40.dp)
                    .padding(horizontal = 52.dp)
                    .fillMaxWidth()
                    .customShadow(
                        color = Color(0x5945DB8C),
                        offsetY = 10.dp,
                        blurRadius = 35.dp
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The background switches to the disabled gradient when hasContent is false, but
                // clickable is not tied to it; the guard inside onSignup decides whether a tap
                // does anything.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(15.dp))
                        .fillMaxWidth()
                        .height(58.dp)
                        .background(if (hasContent) localGradientColors.current.primary else localGradientColors.current.primaryDisable)
                        .clickable { onSignup() },
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(id = R.string.sign_up_uppercase),
                        color = Color.White,
                        style = font16Weight400,
                        modifier = Modifier.align(Alignment.Center)
                    )
                    // The arrow circle keeps the same color in both states and only drops to 30%
                    // opacity when hasContent is false.
                    Box(
                        modifier = Modifier
                            .padding(end = 14.dp)
                            .clip(CircleShape)
                            .size(30.dp)
                            .background(
                                if (hasContent) Color(0xFF24A779) else Color(
                                    0xFF24A779
                                ).copy(alpha = 0.3f)
                            )
                            .align(Alignment.CenterEnd), contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_white_arrow),
                            contentDescription = null,
                            modifier = Modifier
                                .size(13.dp)
                                .align(Alignment.Center)
                        )
                    }
                }
            }
            // A tap inside the tagged sign-in span of this line calls onSwitchLogin through
            // onClickSignInLabel; taps elsewhere on the line are ignored.
            ClickableText(
                text = signInAgreement,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 42.dp),
                style = font15Weight400.copy(
                    textAlign = TextAlign.Center,
                    color = localColors.current.mainText
                ),
                onClick = onClickSignInLabel
            )
        }
        // Sits outside the scrolling column, so the agreement text stays at the bottom of the
        // screen even while the form scrolls.
        ClickableText(
            text = bulletPoints,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 50.dp)
                .padding(bottom = 30.dp),
            style = font12Weight400.copy(color = localColors.current.paraText),
            onClick = onClickBulletPoints
        )
    }
}

/**
 * Builds the legal-notice sentence with the terms-of-use and privacy names styled in the theme's
 * primary color and tagged for tap lookup. remember is keyed on the three strings and the color,
 * so a locale or theme change rebuilds it. The children are given terms first, then privacy, and
 * toAnnotatedStringParameters receives them in that order.
 */
@Composable
fun rememberPrivacyAndEula(): AnnotatedString {
    val fullString =
        stringResource(id = R.string.by_proceding_you_are_agreeing_to_out_param1_and_param2)
    val privacy = stringResource(id = R.string.privacy_policy)
    val termsOfUse = stringResource(id = R.string.term_of_use)
    val color = localColors.current.primary
    return remember(fullString, termsOfUse, privacy, color) {
        fullString.toAnnotatedStringParameters(
            ChildDesign(
                childString = termsOfUse,
                spanStyle = SpanStyle(color = color),
                annotatedTag = "termOfUse"
            ),
            ChildDesign(
                childString = privacy,
                spanStyle = SpanStyle(color = color),
                annotatedTag = "privacy"
            ),
        )
    }
}

/**
 * Same approach for the sign-in line, with a single styled child tagged TAG_SIGN_IN, the tag
 * onClickSignInLabel looks up; it is rebuilt when either string or the primary color changes.
 */
@Composable
fun rememberSignInAgreement(): AnnotatedString {
    val fullString = stringResource(id = R.string.already_have_an_account_parameter)
    val signIn = stringResource(id = R.string.sign_in_here)
    val color = localColors.current.primary

    return remember(fullString, signIn, color) {
        fullString.toAnnotatedStringParameters(
            ChildDesign(
                childString = signIn,
                spanStyle = SpanStyle(color = color),
                annotatedTag = "TAG_SIGN_IN"
            )
        )
    }
}
