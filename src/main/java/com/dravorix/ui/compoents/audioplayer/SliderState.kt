package com.dravorix.ui.compoents.audioplayer

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.coroutineScope
import kotlin.math.max
import kotlin.math.min

/**
 * State of a slider. Allows you to specify or query the current value of the slider.
 *
 * @param initialValue the initial value of the slider, within [valueRange].
 * @param steps used to compute the tick fractions the value snaps to.
 * @param onValueChangeFinished lambda to be invoked when value change has ended. This callback
 * shouldn't be used to update the slider value (use [value] for that), but rather to know when the
 * user has completed selecting a new value by ending a drag or a click.
 * @param valueRange range of values the slider can take.
 */
class SliderState(
    initialValue: Float,

    val steps: Int,

    val onValueChangeFinished: (() -> Unit)? = null,

    val valueRange: ClosedFloatingPointRange<Float> = 0f..1f
) : DraggableState {
    /**
     * When set, drags report through this callback instead of writing value, and the owner must
     * write value back.
     */
    internal var onValueChange: ((Float) -> Unit)? = null

    private var valueState by mutableFloatStateOf(initialValue)
    var value: Float
        get() = valueState
        set(newVal) {
            // Every write is clamped to valueRange and then snapped to tickFractions, so the
            // stored value can differ from the one assigned.
            val coerced = newVal.coerceIn(valueRange.start, valueRange.endInclusive)
            val snapped =
                snapValueToTick(coerced, tickFractions, valueRange.start, valueRange.endInclusive)
            valueState = snapped
        }
    val tickFractions = stepsToTickFractions(steps)

    private var totalWidth by mutableIntStateOf(0)
    private var thumbWidth by mutableFloatStateOf(0f)

    /**
     * initialValue bypasses the setter and may lie outside valueRange, so it is clamped again
     * here.
     */
    internal val coercedValueAsFraction
        get() =
            calcFraction(
                valueRange.start,
                valueRange.endInclusive,
                value.coerceIn(valueRange.start, valueRange.endInclusive)
            )

    internal var isRtl = false
    internal var isDragging by mutableStateOf(false)
        private set

    internal val gestureEndAction: () -> Unit = {
        if (!isDragging) {
            onValueChangeFinished?.invoke()
        }
    }

    /**
     * The raw offset with no coercion or adjustment for snapping. This is usually controlled by the
     * gestures. We use this value to calculate both pixel offset in the fraction, which also takes
     * the [tickFractions] into account
     */
    private var rawOffset by mutableFloatStateOf(scaleToOffset(0f, 0f, initialValue))
    /**
     * Gap between the press point and the thumb, applied once on the next delta and then cleared.
     */
    private var pressOffset by mutableFloatStateOf(0f)

    internal fun onPress(pos: Offset) {
        // In RTL the press position is mirrored across the track.
        val initial = if (isRtl) totalWidth - pos.x else pos.x
        // Example: totalWidth 300 and a press at x 100 in RTL give 200.
        pressOffset = initial - rawOffset
    }

    fun scaleToUserValue(minBound: Float, maxBound: Float, offset: Float) =
        scale(minBound, maxBound, offset, valueRange.start, valueRange.endInclusive)

    fun scaleToOffset(minBound: Float, maxBound: Float, userValue: Float) =
        scale(valueRange.start, valueRange.endInclusive, userValue, minBound, maxBound)

    internal fun updateDimensions(newThumbWidth: Float, newTotalWidth: Int) {
        thumbWidth = newThumbWidth
        totalWidth = newTotalWidth
    }

    private val dragScope: DragScope = object : DragScope {
        override fun dragBy(pixels: Float) {
            dispatchRawDelta(pixels)
        }
    }

    private val scrollMutex = MutatorMutex()

    override suspend fun drag(dragPriority: MutatePriority, block: suspend DragScope.() -> Unit) {
        coroutineScope {
            // isDragging stays true for the whole block, which keeps gestureEndAction silent until
            // the drag finishes.
            isDragging = true
            // The mutex cancels a running drag of equal or lower priority, so only one drag moves
            // the offset.
            scrollMutex.mutateWith(dragScope, dragPriority, block)
            isDragging = false
        }
    }

    // Moves the raw offset by the drag delta and maps the snapped position back into [valueRange].
    override fun dispatchRawDelta(delta: Float) {
        // The thumb centre stays half a thumb inside each edge; totalWidth 300 and thumbWidth 20
        // give 10..290. minPx is capped at maxPx so the range never inverts.
        val maxPx = max(totalWidth - thumbWidth / 2, 0f)
        val minPx = min(thumbWidth / 2, maxPx)
        rawOffset += delta + pressOffset
        pressOffset = 0f
        // Snapping happens in pixel space before mapping back, so the value lands exactly on a
        // tick.
        val offsetInTrack = snapValueToTick(rawOffset, tickFractions, minPx, maxPx)
        val scaledUserValue = scaleToUserValue(minPx, maxPx, offsetInTrack)
        // Unchanged values are skipped so the callback does not fire on every pixel within one
        // tick.
        if (scaledUserValue != value) {
            if (onValueChange != null) {
                onValueChange?.invoke(scaledUserValue)
            } else {
                value = scaledUserValue
            }
        }
    }
}
