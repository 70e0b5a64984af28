/*
 * Draws a filled circle of the given colour, green by default. The empty Box gets its size only
 * from the passed modifier or the parent's constraints.
 */
package com.dravorix.ui.compoents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

@Composable
fun Circle(
  modifier: Modifier = Modifier,
  color: Color = Color(0xFF53D767)
) {
  Box(
    modifier = modifier
      .clip(CircleShape)
      .background(color)
  )
}
