/*
 * Holds the pieces of the media scan route that are kept out of the route itself: the tab row, the
 * page bodies and the event and resume handlers. Tabs, indicator and pages all share one
 * PagerState, and tab and page positions both follow MediaPage order. The route passes its own
 * callbacks into mediaEventCollector, which maps each event to one of them, so the same collector
 * serves both the scan page and the preview screen.
 */
package com.data.recover.media

import android.content.Context
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.data.recover.R
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import com.dravorix.ui.compoents.showToast
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font14Weight400
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Underlines the tab of the pager's current page. */
internal fun mediaScreenIndicator(state: PagerState): @Composable (List<TabPosition>) -> Unit = { tabPositions ->
    TabRowDefaults.SecondaryIndicator(
        Modifier.tabIndicatorOffset(tabPositions[state.currentPage]),
        color = LocalColors.current.primary
    )
}

/** One tab per MediaPage; a tap scrolls the pager to its page. */
internal fun mediaScreenTabs(state: PagerState, scope: CoroutineScope): @Composable () -> Unit = {
    val titles = listOf(R.string.photos, R.string.videos, R.string.audio, R.string.files)
    titles.forEachIndexed { page, title ->
        Tab(
            selected = state.currentPage == page,
            onClick = { scope.launch { state.animateScrollToPage(page) } },
            text = {
                Text(
                    stringResource(title),
                    color = if (state.currentPage == page) LocalColors.current.mainText else LocalColors.current.paraText,
                    style = font14Weight400
                )
            }
        )
    }
}

/** The pages in MediaPage order: photos, videos, audio, files. */
internal fun mediaScreenPage(
    viewModel: MediaViewModel,
    toDetail: (MediaInfo, Boolean) -> Unit
): @Composable PagerScope.(Int) -> Unit = { page ->
    when (page) {
        // Pages match on MediaPage ordinals and the tab titles follow the same order. If MediaPage
        // is reordered, the titles list has to move with it. Any index past AUDIO falls to the
        // file screen.
        MediaPage.PHOTO.ordinal -> PhotoVideoScreen(false, viewModel, toDetail)
        MediaPage.VIDEO.ordinal -> PhotoVideoScreen(true, viewModel, toDetail)
        MediaPage.AUDIO.ordinal -> AudioMediaScreen(viewModel, toDetail)
        else -> FileMediaScreen(viewModel, toDetail)
    }
}

/** Turns each MediaEvent of the scan page into its dialog, page or toast. */
internal fun mediaEventCollector(
    toSettingPath: (MediaType?) -> Unit,
    onRecoverState: (RecoverState) -> Unit,
    context: Context,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit,
    toLogin: () -> Unit,
    showLimitDialog: () -> Unit,
    toDetail: (MediaInfo, Boolean) -> Unit,
): suspend (Any) -> Unit = { event ->
    when (event) {
        is MediaEvent.NeedSettingPath -> toSettingPath(event.type)
        is MediaEvent.RecoverResult -> onRecoverState(event.state)
        is MediaEvent.PermissionCheck -> when (event.code) {
            // The codes match the emitters: MediaRecoverLogin sends 1001 and MediaRecoverBind
            // sends 1003. Any other code is ignored.
            1001 -> toLogin()
            1002 -> toProduct()
            1003 -> toBindAccount()
        }
        is MediaEvent.PhotoPreviewLimit -> showLimitDialog()
        is MediaEvent.PhotoPreview -> toDetail(event.mediaInfo, event.isVip)
        is MediaEvent.ScanStateFinish -> showToast(context.getString(R.string.scan_successfully))
    }
}

/** Runs on each resume of the scan page: refreshes the membership flag. */
internal suspend fun mediaRouteCollector(model: MediaViewModel) {
    // Nothing else is refreshed on resume, so scan results stay as they were.
    model.queryPermission()
}
