package com.data.recover.message

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.data.recover.R
import com.data.recover.media.ScanEmptyContent

/**
 * Lambdas reused by the message list: an empty-scan placeholder and a bottom spacer.
 */
internal object ComposableSingletonsMessageScreen {

    /**
     * fillParentMaxSize works only inside a lazy item, so the empty message fills the list
     * viewport.
     */
    val `lambda-1`: @Composable (LazyItemScope.() -> Unit) = {
        ScanEmptyContent(
            modifier = Modifier.fillParentMaxSize(),
            text = stringResource(id = R.string.sorry_no_data_was_detected_in_the_scan),
        )
    }

    /**
     * Fixed 150dp gap after the last row.
     */
    val `lambda-2`: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(
            modifier = Modifier.height(height = 150.dp),
        )
    }
}
