/*
 * Wraps BasicTextField so the caller owns the text through text and onValueChange. While text is
 * empty it draws a faded hint under the editable text, both at the start and centred vertically.
 */
package com.dravorix.ui.compoents

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import com.dravorix.ui.theme.LocalColors

/**
 * A bare text field that shows the hint, faded, while the text is empty.
 */
@Composable
fun HintTextField(
    text: String,
    hint: String,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
    style: TextStyle,
    singleLine: Boolean = true,
    transformation: VisualTransformation = VisualTransformation.None,
    keyboardOption: KeyboardOptions = KeyboardOptions.Default
) {
    BasicTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = style,
        singleLine = singleLine,
        visualTransformation = transformation,
        keyboardOptions = keyboardOption,
        cursorBrush = SolidColor(LocalColors.current.primary),
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                // Tested against the caller's text, so the hint returns as soon as the caller
                // passes an empty value back.
                if (text.isEmpty()) {
                    // Uses the field's own style with the colour at 30% opacity, so a black style
                    // gives a black hint at alpha 0.3.
                    Text(text = hint, style = style.copy(color = style.color.copy(alpha = 0.3f)))
                }
                // BasicTextField requires innerTextField to be called exactly once; coming after
                // the hint, it draws on top.
                innerTextField()
            }
        }
    )
}
