/*
 * Adds three Modifier helpers: a rounded-rectangle shadow drawn on the native canvas behind the
 * content, a callback that runs when an element that had focus loses it, and a tap detector that
 * clears focus. The two focus helpers use composed, so each element they are applied to gets its
 * own remembered state or focus manager.
 */
package com.dravorix.ui.ext

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

//加阴影
fun Modifier.customShadow(
    color: Color = Color(0x12535990),
    offsetY: Dp = 8.dp,
    blurRadius: Dp = 25.dp,
    cornerRadius: Dp = 16.dp
) = this.then(
    Modifier.drawBehind {
        val paint = Paint().asFrameworkPaint().apply {
            this.isAntiAlias = true
            // The fill is transparent, so only the shadow layer set below is visible and the
            // rectangle itself is not.
            this.color = Color.Transparent.toArgb()
            this.setShadowLayer(
                blurRadius.toPx(),
                0f,
                offsetY.toPx(),
                color.toArgb()
            )
        }
        this.drawContext.canvas.nativeCanvas.apply {
            save()
            drawRoundRect(
                0f, 0f, this@drawBehind.size.width, this@drawBehind.size.height,
                cornerRadius.toPx(), cornerRadius.toPx(), paint
            )
            restore()
        }
    }
)

//失去焦点
fun Modifier.whenLoseFocus(
    block: () -> Unit
) = this.composed {
    // Holds the focus value from the previous event, and rememberSaveable keeps it across
    // recreation.
    val hasFocus = rememberSaveable(Unit) {
        mutableStateOf(false)
    }
    return@composed onFocusChanged {
        // Fires only when focus changes from true to false, so an element's first focus event
        // never calls block.
        if (hasFocus.value && !it.hasFocus) {
            block()
        }
        hasFocus.value = it.hasFocus
    }
}


//点击UI外失去焦点
fun Modifier.clickOutsizeLoseFocus() = this.composed{
    val focusManager = LocalFocusManager.current
    return@composed this.pointerInput(Unit) {
        // Any tap on this element clears focus from whichever child holds it.
        detectTapGestures(onTap = { focusManager.clearFocus() })
    }
}
