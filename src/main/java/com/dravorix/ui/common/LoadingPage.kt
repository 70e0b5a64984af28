/*
 * Loops one raw-resource animation at 60dp, in a box that the caller's modifier sizes.
 */
package com.dravorix.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.dravorix.ui.R

/**
 * A page that shows only the looping loading animation, centred in the caller's bounds.
 */
@Composable
fun LoadingPage(modifier: Modifier = Modifier) {
    // The composition loads asynchronously. Its value stays null until it is ready, and reading it
    // here recomposes the page once it arrives.
    val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.ic_loading))
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Nothing is drawn while the composition is still null.
        LottieAnimation(
            composition.value,
            modifier = Modifier.size(60.dp),
            iterations = LottieConstants.IterateForever
        )
    }
}
