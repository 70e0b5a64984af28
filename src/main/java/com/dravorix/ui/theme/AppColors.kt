/*
 * Holds the app's plain colour palette as one set of read-only values, which the theme file builds
 * once and provides through a composition local.
 */
package com.dravorix.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Every field is a val, so a different palette means building a new instance.
 */
class AppColors(

    /**
     * background
     */
    val background: Color,

    /**
     * 正文颜色
     */
    val mainText: Color,

    /**
     *副标题
     */
    val paraText: Color,

    /**
     * primary
     */
    val primary: Color,

    val secondaryText: Color,

    val disableBackground: Color,

    val auxiliaryText: Color,

    val primaryDerivative: Color,

    val auxiliary1: Color,

    val auxiliary2: Color,

    val auxiliary3: Color,

    /**
     * 弱背景
     */
    val weakBackground: Color,

    val bannerBackground: Color,

    val containerBackground: Color,

    /**
     * 分割线颜色
     */
    val divide: Color,

    /**
     * 标签
     */
    val label: Color,

    )
