/*
 * A themed text input built on BasicTextField with a custom decoration: a clipped, tinted, padded
 * column holds the editable text, a faded hint that shows only while the value is empty, and an
 * optional caption at the bottom-right. The caller owns the text: it passes in value and gets each
 * edit through onValueChange. Text colour, cursor colour and caption colour all come from
 * LocalColors.
 */
package com.dravorix.ui.compoents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font14Weight400

@Composable
fun CommonTextField(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color(0xFFF4F4F4),
    roundedCornerShape: RoundedCornerShape = RoundedCornerShape(12.dp),
    textSize: TextUnit = 14.sp,
    bottomEndText: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
    paddingValues: PaddingValues = PaddingValues(10.dp)
) {
    // The caller's modifier goes on the BasicTextField itself, while the shape, background and
    // inner padding are drawn by the decoration Column below.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = TextStyle(color = LocalColors.current.mainText, fontSize = textSize),
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        cursorBrush = SolidColor(LocalColors.current.primary),
        decorationBox = { innerTextField ->
            Column(
                modifier = Modifier
                    .clip(roundedCornerShape)
                    .background(backgroundColor)
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    // The single-line branch wraps the text in a height-filling Box so the text
                    // sits vertically centred. This only shows when the field is taller than one
                    // line, for example when the caller's modifier sets a fixed height.
                    if (singleLine) {
                        // Single-line fields center the hint and text vertically
                        Box(Modifier.fillMaxHeight(), contentAlignment = Alignment.CenterStart) {
                            // The hint and innerTextField share one Box, so the hint is drawn
                            // underneath the editable text. It uses the fixed font14Weight400
                            // style rather than textSize, so a custom textSize leaves the hint at
                            // its own size.
                            if (value.isEmpty()) {
                                Text(
                                    text = hint,
                                    color = LocalColors.current.mainText.copy(alpha = 0.3f),
                                    style = font14Weight400
                                )
                            }
                            innerTextField()
                        }
                    } else {
                        // Multi-line fields keep the hint at the top-start instead of centring it.
                        if (value.isEmpty()) {
                            Text(
                                text = hint,
                                color = LocalColors.current.mainText.copy(alpha = 0.3f),
                                style = font14Weight400
                            )
                        }
                        innerTextField()
                    }
                }
                if (bottomEndText != null) {
                    // The weighted Spacer takes any spare height in the Column, which pushes the
                    // caption to the bottom edge. With no spare height, the caption sits just
                    // below the text.
                    Spacer(Modifier.weight(1f))
                    Text(
                        text = bottomEndText,
                        color = LocalColors.current.auxiliaryText,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .align(Alignment.End)
                    )
                }
            }
        }
    )
}
