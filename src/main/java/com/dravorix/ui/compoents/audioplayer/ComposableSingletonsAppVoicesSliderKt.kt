package com.dravorix.ui.compoents.audioplayer

import androidx.compose.runtime.Composable

internal object ComposableSingletonsAppVoicesSliderKt {
    /**
     * A single stored lambda, so callers receive the same instance on every recomposition.
     */
    internal val lambda: @Composable (SliderState) -> Unit = { sliderState ->
        ComposableSingletonsAppVoicesSliderKt1(sliderState)
    }
}
