/*
 * Fills positional placeholders such as "%1$s" with styled, optionally annotated text from
 * ChildDesign arguments and builds an AnnotatedString. The text between placeholders is copied
 * verbatim.
 */
package com.dravorix.ui.compoents

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withAnnotation
import androidx.compose.ui.text.withStyle

@OptIn(ExperimentalTextApi::class)
fun String.toAnnotatedStringParameters(vararg childDesign: ChildDesign): AnnotatedString {
  // Only the first occurrence of each placeholder is found. For example, "Pay %2$s to %1$s" with
  // arguments a and b gives [(a,12),(b,4)], which sorts to b then a, producing "Pay b to a".
  val splitList =
    childDesign.mapIndexed { index, childDesign ->
      childDesign to this.indexOf("%${index + 1}\$s")
    }
  // Arguments whose placeholder is absent are dropped; the rest go in the order they appear.
  val filterList = splitList.filter { it.second != -1 }.sortedBy { it.second }
  var currentIndex = 0
  return buildAnnotatedString {
    // With no placeholders found, the string is returned unchanged.
    if (filterList.isEmpty()) {
      append(this@toAnnotatedStringParameters)
    } else {
      filterList.forEachIndexed { index, (first, second) ->
        if (second != currentIndex) {
          append(substring(currentIndex, second))
          currentIndex = second
        }
        val text = "%${index + 1}\$s"
        val (childString, spanStyle, annotatedTag) = first
        withStyle(spanStyle) {
          if (annotatedTag != null) {
            // The tag serves as both annotation tag and value, so a lookup by tag returns the tag
            // itself.
            withAnnotation(annotatedTag, annotatedTag) {
              append(childString)
            }
          } else {
            append(childString)
          }
        }
        // Skipping the placeholder's length moves past it in the source string.
        currentIndex += text.length
      }
      // Copies any text left after the last placeholder.
      if (currentIndex != this@toAnnotatedStringParameters.length) {
        append(substring(currentIndex))
      }
    }
  }
}
