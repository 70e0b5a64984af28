/*
 * Holds the default track composable, which draws AppVoicesSliderTrack for a given slider state.
 */
package com.dravorix.ui.compoents.audioplayer

import androidx.compose.runtime.Composable

internal object AppVoicesSliderDefaults {
    internal val track: @Composable (SliderState) -> Unit = { sliderState ->
        AppVoicesSliderTrack(sliderState)
    }
}
