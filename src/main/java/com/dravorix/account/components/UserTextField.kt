/*
 * Compose input fields for the account screens. The password and email/text fields both delegate
 * to UserTextField, which draws a rounded, bordered row holding an optional leading icon, a
 * HintTextField and optional trailing content, with a red tips line below it. Each wrapper trims
 * and length-caps every edit before passing it to the caller, and adds a clear button that appears
 * only while the text is non-empty. State is hoisted: the text, the visibility flag and the tips
 * come from the caller, and edits, clears, focus loss and the visibility toggle all go back out
 * through callbacks.
 */
package com.dravorix.account.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.dravorix.ui.compoents.ClickableIcon
import com.dravorix.ui.compoents.HintTextField
import com.dravorix.ui.ext.whenLoseFocus
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font16Weight400
import com.dravorix.ui.theme.localColors
import com.weldeza.account.R

/**
 * Masks the text with PasswordVisualTransformation unless showPassword is true. The caller owns
 * that flag and must flip it in onSwitchPasswordShow, or the eye icon will not change anything.
 */
@Composable
fun PasswordTextField(
    showPassword: Boolean,
    password: String,
    passwordTips: String,
    modifier: Modifier = Modifier,
    hint: String = stringResource(R.string.your_password),
    cornerRadius: Dp = 24.dp,
    singleLine: Boolean = true,
    showIcon: Boolean = true,
    onChangePassword: (String) -> Unit,
    onLoseFocus: () -> Unit,
    onSwitchPasswordShow: () -> Unit
) {
    // Each edit is trimmed at both ends and then cut to 16 characters. For example, "  abc  "
    // becomes "abc", and a 20-character paste keeps its first 16. Inner spaces survive, but a
    // trailing space is dropped as soon as it is typed.
    UserTextField(
        showIcon = showIcon,
        icon = R.drawable.ic_password,
        hint = hint,
        text = password,
        tips = passwordTips,
        cornerRadius = cornerRadius,
        singleLine = singleLine,
        onChangeText = { onChangePassword(it.trim().let { if (it.length > 16) it.substring(0, 16) else it }) },
        onLoseFocus = onLoseFocus,
        modifier = modifier,
        transformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
        trailingIcon = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {//删除密码的
                // The clear icon is shown only while the password is non-empty, and fades and
                // scales in and out.
                AnimatedVisibility(
                    visible = password.isNotEmpty(),
                    enter = fadeIn() + scaleIn(),
                    exit = fadeOut() + scaleOut()
                ) {
                    // Passing this source with a null indication makes the icon clickable without
                    // a ripple.
                    val clearInteractionSource = remember { MutableInteractionSource() }
                    Image(
                        painterResource(id = com.dravorix.ui.R.drawable.ic_search_clear),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxHeight()
                            .clickable(interactionSource = clearInteractionSource, null) {
                                // The clear action sends an empty string straight to the caller,
                                // bypassing the trim and cap lambda.
                                onChangePassword("")
                            },
                        contentScale = ContentScale.Inside,
                    )
                }
                // This gap stays even while the clear icon is hidden, because AnimatedVisibility
                // takes no space when not visible.
                Spacer(Modifier.width(16.dp))
                //显示 隐藏密码的
                ClickableIcon(
                    if (showPassword) R.drawable.ic_password_show else R.drawable.ic_password_hide,
                    modifier = Modifier
                        .size(24.dp),
                    true,
                    onClick = onSwitchPasswordShow
                )
            }

        }
    )
}

/**
 * Same pattern as PasswordTextField, but with a 50-character cap and an email keyboard. There is
 * no masking, and the leading icon defaults to the email drawable.
 */
@Composable
fun UserInputTextField(
    text: String,
    tips: String,
    modifier: Modifier = Modifier,
    hint: String,
    @DrawableRes icon: Int = R.drawable.ic_email,
    cornerRadius: Dp = 24.dp,
    showIcon: Boolean = true,
    singleLine: Boolean = true,
    onChangeText: (String) -> Unit,
    onLoseFocus: () -> Unit
) {
    UserTextField(
        showIcon = showIcon,
        icon = icon,
        hint = hint,
        text = text,
        tips = tips,
        cornerRadius = cornerRadius,
        singleLine = singleLine,
        onChangeText = {
            onChangeText(it.trim().let { if (it.length > 50) it.substring(0, 50) else it })
        },
        onLoseFocus = onLoseFocus,
        modifier = modifier,
        keyboardOption = KeyboardOptions(keyboardType = KeyboardType.Email),
        trailingIcon = {
            AnimatedVisibility(
                visible = text.isNotEmpty(),
                enter = fadeIn() + scaleIn(),
                exit = fadeOut() + scaleOut()
            ) {
                val clearInteractionSource = remember { MutableInteractionSource() }
                Image(
                    painterResource(id = com.dravorix.ui.R.drawable.ic_search_clear),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight()
                        .clickable(interactionSource = clearInteractionSource, null) {
                            // Clearing calls the caller's callback directly with an empty string,
                            // not the trimming wrapper.
                            onChangeText("")
                        },
                    contentScale = ContentScale.Inside,
                )
            }
        }
    )
}

/**
 * Stateless field: the displayed text is always the text parameter, so typing shows nothing new
 * until the caller feeds the changed value back in.
 */
@Composable
fun UserTextField(
    showIcon: Boolean = true,
    @DrawableRes icon: Int,
    hint: String,
    text: String,
    tips: String,
    cornerRadius: Dp = 24.dp,
    onChangeText: (String) -> Unit,
    onLoseFocus: () -> Unit,
    modifier: Modifier = Modifier,
    keyboardOption: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = true,
    trailingIcon: (@Composable () -> Unit)? = null,
    transformation: VisualTransformation = VisualTransformation.None
) {
    val hasFocusState = remember {
        mutableStateOf(false)
    }
    Column {
        // The caller's modifier comes first, so its size and padding apply outside the focus
        // hooks. The border and the white background use the same RoundedCornerShape so their
        // corners line up.
        Row(
            modifier = modifier
                .whenLoseFocus(onLoseFocus)
                .fillMaxHeight()
                .onFocusChanged {
                    hasFocusState.value = it.isFocused
                }
                .border(
                    1.dp,
                    Color(0xFFE4DFDF),
                    RoundedCornerShape(cornerRadius)
                )
                .background(Color.White, RoundedCornerShape(cornerRadius)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without an icon, a 16dp spacer keeps the text at a similar start inset.
            if (showIcon) {
                Image(
                    painterResource(id = icon),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 8.dp)
                        .size(24.dp)
                )
            } else {
                Spacer(Modifier.width(16.dp))
            }
            // weight(1f) gives the text field all the width left after the leading icon and the
            // trailing content. Edits go unchanged to onChangeText, so any trimming happens in the
            // wrappers.
            HintTextField(
                text,
                hint,
                modifier = Modifier.weight(1f),
                onValueChange = onChangeText,
                style = font16Weight400.copy(color = localColors.current.mainText),
                singleLine = singleLine,
                transformation = transformation,
                keyboardOption = keyboardOption
            )
            // The trailing content gets a 16dp gap before it only when it is present. The spacer
            // after it always pads the end of the row.
            if (trailingIcon != null) {
                Spacer(Modifier.width(16.dp))
                trailingIcon()
            }
            Spacer(Modifier.width(16.dp))
        }

        // An empty tips string hides the error line entirely. animateContentSize animates changes
        // in the height of the tips text while it is shown.
        if (tips.isNotEmpty()) {
            Box(
                modifier = Modifier
                    .padding(start = 22.dp, top = 4.dp, end = 22.dp)
                    .animateContentSize(),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    tips,
                    color = Color(0xFFF10000),
                    style = font12Weight400,
                )
            }
        }
    }
}
