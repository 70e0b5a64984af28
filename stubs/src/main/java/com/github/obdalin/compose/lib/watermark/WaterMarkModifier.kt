// Stand-in for the compose watermark library that WaterMark.kt builds on (a GitHub library that no registry
// here serves): the config and the modifier that WaterMark.kt names, drawing the config's text over the element.
package com.github.obdalin.compose.lib.watermark

import android.graphics.Paint
import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.nativeCanvas

/** What the watermark shows. */
class WaterMarkConfig(val text: String)

/** Draws the element, then, when [visible], [config]'s text centred over it in a faint grey. */
class WaterMarkModifier(private val visible: Boolean, private val config: WaterMarkConfig) : DrawModifier {
    override fun ContentDrawScope.draw() {
        drawContent()
        if (!visible) return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x33000000
            textSize = size.minDimension / 8
            textAlign = Paint.Align.CENTER
        }
        drawContext.canvas.nativeCanvas.drawText(config.text, size.width / 2, size.height / 2, paint)
    }
}
