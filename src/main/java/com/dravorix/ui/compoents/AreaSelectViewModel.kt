/*
 * Exposes a read-only StateFlow of an empty list. Its element type is Nothing, so the list can
 * never hold items.
 */
package com.dravorix.ui.compoents

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class AreaSelectViewModel : ViewModel() {
  private val _state = MutableStateFlow(emptyList<Nothing>())

  val state = _state.asStateFlow()
}
