/*
 * Draws the slider track on a full-width canvas 2 dp high. It passes drawTrack the span from 0 to
 * the state's clamped value fraction, together with a fixed inactive colour and the theme's
 * primary colour.
 */
package com.dravorix.ui.compoents.audioplayer

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.dravorix.ui.theme.LocalColors

internal object AppVoicesSliderTrack {

    @Composable
    operator fun invoke(sliderState: SliderState) {
        val colors = LocalColors.current
        val primary = colors.primary
        val inactive = Color(0xFFE9EDF1)
        Canvas(
            Modifier.fillMaxWidth().height(2.dp),
            onDraw = remember<DrawScope.() -> Unit>(sliderState, primary) {
                {
                    drawTrack(0f, sliderState.coercedValueAsFraction, inactive, primary)
                }
            })
    }
}
