/*
 * Holds one composable lazy-list item that draws an empty spacer 100 dp tall.
 */
package com.data.recover.call

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsCallLogScreenKt {

    /**
     * Because it lives in an object, the lambda is created once and shared; being a var, callers
     * can replace it.
     */
    internal var bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(100.dp)
        )
    }
}
