package com.dravorix.ui.ext

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import coil.compose.rememberAsyncImagePainter

/**
 * Loads the image at url, showing fallbackRes while it loads, when it fails or when url is empty.
 */
@Composable
fun rememberDefaultPainter(url: String, @DrawableRes fallbackRes: Int): Painter {
    val fallback = painterResource(fallbackRes)
    return rememberAsyncImagePainter(
        model = url.ifEmpty { null },
        placeholder = fallback,
        error = fallback,
        fallback = fallback
    )
}
