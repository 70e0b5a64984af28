package com.weldeza.account.purchase

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dravorix.ui.common.EmptyPage
import com.weldeza.account.R

/**
 * Shown when the list has no orders, filling the list's visible area.
 */
private val lambda1: @Composable (LazyItemScope.() -> Unit) =  {
    val message = stringResource(id = R.string.no_data)
    EmptyPage(modifier = Modifier.fillParentMaxSize(), text = message)
}

/**
 * Draws nothing in this slot.
 */
private val lambda2: @Composable (LazyItemScope.() -> Unit) = { }
