/*
 * Groups the gradient brushes that the theme provides alongside the plain colours.
 */
package com.dravorix.ui.theme

import androidx.compose.ui.graphics.Brush

class AppGradientColors(

    /**
     * primary
     */
    val primary: Brush,

    /**
     * primaryDisable
     */
    val primaryDisable: Brush,

    /**
     * 主衍生色
     */
    val primaryDerivative: Brush,

    /**
     * 主文字
     */
    val mainText: Brush,
)
