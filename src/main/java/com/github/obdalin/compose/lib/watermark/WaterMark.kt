/*
 * Wraps WaterMarkModifier in composed so each use site gets its own instance.
 */
package com.github.obdalin.compose.lib.watermark

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.waterMark(visible: Boolean, config: WaterMarkConfig): Modifier {
    return composed {
        WaterMarkModifier(visible, config)
    }
}
