/*
 * Builds every text style of the app from one font family, so changing the font file or a size
 * here changes every screen that uses these values. Each name spells out its size in sp and its
 * weight.
 */
package com.dravorix.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dravorix.ui.R

/**
 * The app font, in the size and weight each name gives.
 */
val appFontFamily = FontFamily(Font(R.font.sp_pro_regular))

/**
 * FontWeight accepts only 1 to 1000, so weight must lie in that range; for example
 * appTextStyle(14, 600) gives 14sp text at weight 600.
 */
private fun appTextStyle(size: Int, weight: Int) =
    TextStyle(fontFamily = appFontFamily, fontSize = size.sp, fontWeight = FontWeight(weight))

val font10Weight400 = appTextStyle(10, 400)
val font11Weight400 = appTextStyle(11, 400)
val font12Weight400 = appTextStyle(12, 400)
val font12Weight600 = appTextStyle(12, 600)
val font13Weight400 = appTextStyle(13, 400)
val font13Weight500 = appTextStyle(13, 500)
val font14Weight400 = appTextStyle(14, 400)
val font14Weight600 = appTextStyle(14, 600)
val font14Weight700 = appTextStyle(14, 700)
val font15Weight400 = appTextStyle(15, 400)
val font15Weight600 = appTextStyle(15, 600)
val font16Weight400 = appTextStyle(16, 400)
val font16Weight500 = appTextStyle(16, 500)
val font16Weight600 = appTextStyle(16, 600)
val font16Weight700 = appTextStyle(16, 700)
val font18Weight600 = appTextStyle(18, 600)
val font20Weight600 = appTextStyle(20, 600)
val font20Weight700 = appTextStyle(20, 700)
val font24Weight400 = appTextStyle(24, 400)
