/*
 * Builds the default plain and gradient palettes and exposes them as composition locals whose
 * defaults are these same objects, so reads outside any provider still get them.
 */
package com.dravorix.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode

/**
 * Because this local is static, changing the provided value recomposes everything below the
 * provider, not only the readers.
 */
val LocalColors = staticCompositionLocalOf<AppColors> { colors }

val LocalGradientColors = staticCompositionLocalOf<AppGradientColors> { gradientColors }

/**
 * paraText and disableBackground are black at 0.6 alpha, so they blend with whatever lies beneath
 * them.
 */
val colors = AppColors(
    //背景色
    background = Color(0xffffffff),
    /**
     * 正文颜色
     */
    mainText = Color(0xff000000),
    /**
     *副标题
     */
    paraText = Color(0xff000000).copy(alpha = 0.6f),
    //主色调
    primary = Color(0xff49cc9d),
    //次级文字
    secondaryText = Color(0xff3d3d3d),
    disableBackground = Color(0xff000000).copy(alpha = 0.6f),
    /**
     * 辅助文字
     */
    auxiliaryText = Color(0xff999999),
    //主衍生色
    primaryDerivative = Color(0xff80dfb0),
    auxiliary1 = Color(0xff4387ff),
    //预警
    auxiliary2 = Color(0xffff3636),
    //成功
    auxiliary3 = Color(0xff31c386),
    weakBackground = Color(0xfff4f4f4),
    //提示
    bannerBackground = Color(0xfffff5eb),
    /**
     * container背景
     */
    containerBackground = Color(0xfff6f6f6),
    //分割线
    divide = Color(0xfff2f2f2),
    label = Color(0xffe9edf1),
)

/**
 * primaryDisable uses the primary stops at half alpha. The two linear brushes have x at infinity
 * at both ends, which Compose takes as the width, so they run vertically from the top to the
 * bottom of the drawn area. Stop 0.9 places the last colour at 90% of the height. mainText uses
 * the same grey for both stops, so it paints flat.
 */
val gradientColors = AppGradientColors(
    primary = Brush.horizontalGradient(
        colors = listOf(
            Color(0xff5be691),
            Color(0xff11c283)
        )
    ),
    primaryDisable = Brush.horizontalGradient(
        colors = listOf(
            Color(0xff5be691).copy(alpha = 0.5f),
            Color(0xff11c283).copy(alpha = 0.5f)
        ),
    ),
    primaryDerivative = Brush.linearGradient(
        0.0f to Color(0xffe5f7ee),
        0.90f to Color(0x00e5f7ee),
        start = Offset(Float.POSITIVE_INFINITY, 0.0f),
        end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
        tileMode = TileMode.Decal
    ),
    mainText = Brush.linearGradient(
        0.0f to Color(0xffc2c2c2),
        0.90f to Color(0xffc2c2c2),
        start = Offset(Float.POSITIVE_INFINITY, 0.0f),
        end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
        tileMode = TileMode.Decal
    )
)
