/*
 * AppVoicesSlider keeps a SliderState and feeds it the caller's value, callback, width and layout
 * direction. It routes taps and drags into that state, then hands the state to the track slot. The
 * internal functions hold the tick, fraction and scaling math.
 */
package com.dravorix.ui.compoents.audioplayer

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.util.lerp
import kotlin.math.abs

/**
 * A thumbless slider: a tap or a drag moves the value to the finger; the track slot draws it.
 */
@Composable
fun AppVoicesSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    onValueChangeFinished: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    track: @Composable (SliderState) -> Unit = AppVoicesSliderDefaults.track
) {
    val onFinished by rememberUpdatedState(onValueChangeFinished)
    // A new valueRange creates a fresh state. steps is 0, so there are no ticks, and
    // rememberUpdatedState makes the end callback reach the latest onValueChangeFinished.
    val state = remember(valueRange) { SliderState(value, 0, { onFinished?.invoke() }, valueRange) }
    // Set on every recomposition, so the kept state follows the caller's current value and
    // callback.
    state.onValueChange = onValueChange
    state.value = value
    // Given to the state and, as reverseDirection, to draggable, so drags run right to left in RTL
    // layouts.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    state.isRtl = isRtl
    Box(
        modifier
            .onSizeChanged { state.updateDimensions(0f, it.width) }
            .pointerInput(state, enabled) {
                // pointerInput restarts when state or enabled changes, and when disabled no taps
                // are detected. A tap runs the steps of a drag with no movement: press, a zero
                // delta, then the end action.
                if (enabled) detectTapGestures(onTap = {
                    state.onPress(it)
                    state.dispatchRawDelta(0f)
                    state.gestureEndAction()
                })
            }
            .draggable(
                state, Orientation.Horizontal, enabled, interactionSource,
                onDragStarted = { state.onPress(it) },
                onDragStopped = { state.gestureEndAction() },
                reverseDirection = isRtl
            ),
        contentAlignment = Alignment.Center
    ) {
        track(state)
    }
}

/**
 * Draws the whole track in inactive, then the part from start to end (fractions) in active.
 */
fun DrawScope.drawTrack(start: Float, end: Float, inactive: Color, active: Color) {
    val y = size.height / 2
    // The stroke is as thick as the canvas is tall, and round caps extend it by half that past
    // each end.
    val width = size.height
    drawLine(inactive, Offset(0f, y), Offset(size.width, y), width, StrokeCap.Round)
    // Drawn second, over the inactive line. On a 200 by 4 canvas, start 0.25 and end 0.5 draw from
    // x 50 to 100, plus a cap of 2 at each end.
    drawLine(active, Offset(size.width * start, y), Offset(size.width * end, y), width, StrokeCap.Round)
}

// The slider math of the material3 Slider, which keeps it private.
internal fun snapValueToTick(current: Float, tickFractions: FloatArray, minPx: Float, maxPx: Float): Float =
    tickFractions.minByOrNull { abs(lerp(minPx, maxPx, it) - current) }?.let { lerp(minPx, maxPx, it) } ?: current

/**
 * steps 0 gives no fractions, so snapValueToTick returns the value unchanged; steps 3 gives 0,
 * 0.25, 0.5, 0.75 and 1.
 */
internal fun stepsToTickFractions(steps: Int): FloatArray =
    if (steps == 0) floatArrayOf() else FloatArray(steps + 2) { it.toFloat() / (steps + 1) }

/**
 * An empty range gives 0; a 0, b 200 and pos 250 gives 1.25, clamped to 1.
 */
internal fun calcFraction(a: Float, b: Float, pos: Float) =
    (if (b - a == 0f) 0f else (pos - a) / (b - a)).coerceIn(0f, 1f)

/**
 * 50 within 0..200 maps to 2.5 within 0..10, and inputs outside a1..b1 are clamped to a2 or b2.
 */
internal fun scale(a1: Float, b1: Float, x1: Float, a2: Float, b2: Float) = lerp(a2, b2, calcFraction(a1, b1, x1))
