package com.weldeza.account.purchase

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dravorix.ui.common.EmptyPage
import com.dravorix.ui.common.LoadingPage
import com.weldeza.account.R

/**
 * Fills the list's visible area, so the spinner stays centered while there are no items.
 */
private val lambda1: @Composable (LazyItemScope.() -> Unit) = {
    LoadingPage(
        modifier = Modifier.fillParentMaxSize()
    )
}

/**
 * Fills the list's visible area rather than one item's height, so the empty message is centered on
 * screen.
 */
private val lambda2: @Composable (LazyItemScope.() -> Unit) = {
        EmptyPage(
            modifier = Modifier.fillParentMaxSize(),
            text = stringResource(R.string.no_data)
        )
}
