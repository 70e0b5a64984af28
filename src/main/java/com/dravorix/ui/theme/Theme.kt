package com.dravorix.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Lower-case names under which the screens read the palette and the gradients.
 */
val localColors = LocalColors

val localGradientColors = LocalGradientColors

/**
 * The app's theme: provides the palette and the gradients to everything under it.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalGradientColors provides gradientColors
    ) {
        MaterialTheme(content = content)
    }
}
