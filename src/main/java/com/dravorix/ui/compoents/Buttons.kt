/*
 * The three text buttons all go through ButtonBox, which applies shape, fill, text colour and the
 * loading spinner. PrimaryButton uses the theme gradient, SecondaryButton a flat weak background,
 * and CustomButton only renames PrimaryButton's parameters. ClickableIcon is separate: a bare
 * image that takes taps.
 */
package com.dravorix.ui.compoents

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.LocalGradientColors
import com.dravorix.ui.theme.font14Weight600

/**
 * A height set in the caller's modifier takes precedence over the 44dp default minimum. clip
 * precedes background, so the fill keeps the shape's corners.
 */
@Composable
private fun ButtonBox(
    text: String,
    modifier: Modifier,
    shape: Shape,
    background: Brush,
    textColor: Color,
    enabled: Boolean,
    isLoading: Boolean,
    onClick: () -> Unit
) {
    // A loading button shows a spinner in place of its text and takes no taps.
    Box(
        modifier = modifier
            .defaultMinSize(minHeight = 44.dp)
            .clip(shape)
            .background(background)
            .clickable(enabled = enabled && !isLoading, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        if (isLoading) {
            // The spinner takes the text colour, so it contrasts with the fill as the label does.
            CircularProgressIndicator(Modifier.size(20.dp), color = textColor, strokeWidth = 2.dp)
        } else {
            Text(text = text, color = textColor, style = font14Weight600)
        }
    }
}

/**
 * The primary button: white text on the primary gradient, the paler gradient while disabled.
 */
@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(22.dp),
    enabled: Boolean = true,
    isLoading: Boolean = false,
    onClick: () -> Unit
) {
    val gradients = LocalGradientColors.current
    // When disabled, the fill switches to primaryDisable and ButtonBox also turns off taps; the
    // text stays white either way.
    ButtonBox(
        text, modifier, shape, if (enabled) gradients.primary else gradients.primaryDisable,
        Color.White, enabled, isLoading, onClick
    )
}

/**
 * The secondary button, e.g. cancel: main text on the weak background.
 */
@Composable
fun SecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val colors = LocalColors.current
    // ButtonBox takes a Brush, so the single colour goes in as a two-stop gradient of that colour,
    // which paints flat; this button is never disabled or loading.
    ButtonBox(
        text, modifier, RoundedCornerShape(22.dp), Brush.linearGradient(listOf(colors.weakBackground, colors.weakBackground)),
        colors.mainText, enabled = true, isLoading = false, onClick
    )
}

/**
 * The primary button as the account dialogs call it: value is the label, isLoading the spinner.
 */
@Composable
fun CustomButton(
    value: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    enable: Boolean = true,
    onClick: () -> Unit
) {
    // enable maps to enabled; the shape keeps PrimaryButton's 22dp default.
    PrimaryButton(value, modifier, enabled = enable, isLoading = isLoading, onClick = onClick)
}

@Composable
fun ClickableIcon(
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // ContentScale.Inside only shrinks an image to fit and never enlarges it. With enabled false
    // the image is still drawn but ignores taps.
    Image(
        painter = painterResource(id = icon),
        contentDescription = null,
        modifier = modifier.clickable(enabled = enabled, onClick = onClick),
        contentScale = ContentScale.Inside
    )
}
