/*
 * Describes one placeholder argument: its text, style and optional annotation tag.
 */
package com.dravorix.ui.compoents

import androidx.compose.ui.text.SpanStyle

data class ChildDesign(
  val childString: String,
  val spanStyle: SpanStyle,
  val annotatedTag: String?
)
