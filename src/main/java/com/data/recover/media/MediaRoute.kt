/*
 * Builds the media recovery screen: a four-page tabbed pager of scanned media, plus dialogs for
 * leaving, picking a save path, recovering, success, failure and the preview limit. MediaRoute
 * keeps each dialog's visibility in a local remembered flag. Events from model.mediaEvent go
 * through mediaEventCollector, which calls back into the route. These callbacks open the path
 * picker, switch between the recover dialogs, show the limit dialog or navigate. Choosing a save
 * path starts model.onRecover. System back and the top bar's back both raise a leave prompt, and
 * its wording depends on whether the scan has finished.
 */
package com.data.recover.media

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import com.dravorix.ui.R
import com.dravorix.ui.common.MessageDialogContent
import com.dravorix.ui.compoents.TopBar
import com.dravorix.ui.theme.LocalColors
import com.data.recover.RecoverType
import com.data.recover.recover.PreviewPhoneLimit
import com.data.recover.recover.RecoverFailedDialog
import com.data.recover.recover.RecoverSuccessDialog
import com.data.recover.recover.RecoveringDialog
import com.data.recover.recover.RecoverDialogState
import com.data.recover.setting.RecoverPathSettingDialog
import com.data.recover.utils.openPrivateFile
import com.ellerix.core.common.getAppContext
import java.io.File
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collection restarts only when a different flow instance is passed. collectLatest cancels an
 * unfinished event handler once the next event arrives.
 */
@Composable
fun HandleMediaEvent(
    context: Context,
    event: SharedFlow<Any>,
    toSettingPath: (MediaType?) -> Unit,
    onRecoverState: (RecoverState) -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit,
    showLimitDialog: () -> Unit = {},
    toDetail: (MediaInfo, Boolean) -> Unit = { _, _ -> },
) {
    LaunchedEffect(key1 = event) {
        event.collectLatest {
            // A handler is built per event from the callbacks captured when the effect launched;
            // lambdas passed on later recompositions are not seen unless event changes.
            mediaEventCollector(toSettingPath, onRecoverState, context, toProduct, toBindAccount, toLogin, showLimitDialog, toDetail)(it)
        }
    }
}

@Composable
fun MediaBackDialog(
    showExitDialog: Boolean,
    content: String,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Renders nothing when hidden, so callers can always place it in composition.
    if (!showExitDialog) return
    // Outside taps and dismiss requests are ignored, so only Cancel (onDismiss) or Leave (onBack)
    // closes this dialog.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        MessageDialogContent(content = content, onCancel = onDismiss, cancelText = stringResource(R.string.cancel), onConfirm = onBack, confirm = stringResource(com.data.recover.R.string.leave))
    }
}

@Composable
fun MediaRoute(
    modifier: Modifier,
    model: MediaViewModel = hiltViewModel(),
    typeOrdinal: Int,
    onBack: () -> Unit,
    toDetail: (MediaInfo, Boolean) -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit,
) {
    val context = LocalContext.current
    // isScanning and showScanExit both open the same leave dialog; isScanning also selects the
    // mid-scan wording.
    val isScanning = remember { mutableStateOf(false) }
    val showScanExit = remember { mutableStateOf(false) }
    val showSettingPath = remember { mutableStateOf(false) }

    val showRecovering = remember { mutableStateOf(false) }
    val showRecoverSuccess = remember { mutableStateOf(false) }
    val showRecoverFailed = remember { mutableStateOf(false) }
    val showLimitDialog = remember { mutableStateOf(false) }
    // Only .value is ever reassigned; it starts at IMAGE and changes only through onTypeSelected.
    var selectMediaType = remember { mutableStateOf(MediaType.IMAGE) }

    val state = model.state.collectAsState()

    // state is the same State object on every recomposition, so this lambda is created once and
    // reads state.value when called. For example, before FINISH it sets isScanning and the prompt
    // uses scanning_exit.
    val onScanProgress = remember(state) {
        {
            if (state.value.scanState != ScanState.FINISH) {
                isScanning.value = true
            } else {
                showScanExit.value = true
            }
        }
    }
    // Every preview is reported first. An IMAGE opened without the bottom bar goes through
    // checkPreviewCount. Any other non-FILE item goes to toDetail. A FILE is opened directly from
    // its path.
    val onPreview: (media: MediaInfo, showBottom: Boolean)-> Unit = remember(model, toDetail) {
        { media: MediaInfo, showBottom: Boolean ->
            model.reportPreview(media)
            if (media.type == MediaType.IMAGE && !showBottom) {
                // Unpaid photo previews go through the preview counter first.
                model.checkPreviewCount(media, showBottom)
            } else if(media.type != MediaType.FILE){
                toDetail(media, showBottom)
            }else {
                val file = File(media.path)

                openPrivateFile(getAppContext(), file)

            }
        }
    }
    // onScanProgress becomes the top bar's back action, so that button raises the same prompt as
    // system back.
    MediaScreen(typeOrdinal, onScanProgress, model, onPreview)
    // An open path picker or limit dialog is closed first, but the leave prompt is still raised in
    // the same press.
    val onBackPressed = remember(state) {
        {
            if (showSettingPath.value || showLimitDialog.value) {
                showSettingPath.value = false
                showLimitDialog.value = false
            }
            if (state.value.scanState != ScanState.FINISH) {
                isScanning.value = true
            } else {
                showScanExit.value = true
            }
        }
    }
    // System back never leaves directly; leaving only happens through onConfirmLeave after the
    // prompt is confirmed.
    BackHandler(onBack = onBackPressed)
    // Both flags are cleared before onBack so the prompt does not linger if this route stays
    // composed.
    val onConfirmLeave = remember(onBack) {
        {
            isScanning.value = false
            showScanExit.value = false
            onBack()
        }
    }
    // Not remembered, but it only writes to remembered state, so a new instance per recomposition
    // behaves the same.
    val onCancelLeave = {
        isScanning.value = false
        showScanExit.value = false
    }

    val onCloseSettingPath = remember {
        {
            showSettingPath.value = false
        }
    }

    // selectMediaType.value is read at call time, so recovery uses the type from the latest
    // onTypeSelected call.
    val onSelectSavePath = remember(model, selectMediaType) {
        { path: String ->
            model.reportSavePath(selectMediaType.value)
            model.onRecover(selectMediaType.value, path)


        }
    }

    // Closes the success dialog, then asks the model to open the recovery directory.
    val onViewNow = remember(model) {
        {
            model.reportResultClick(RecoverDialogState.VIEW_NOW)
            showRecoverSuccess.value = false
            model.openRecoverDir()
        }
    }

    val onDone = remember(model) {
        {
            model.reportResultClick(RecoverDialogState.DONE)
            showRecoverSuccess.value = false
        }
    }

    val onViewScan = remember(model) {
        {
            model.reportResultClick(RecoverDialogState.VIEW_SCAN)
            showRecoverFailed.value = false
        }
    }

    // Uses the no-argument onRecover overload, which takes no type or path from this route.
    val onTryAgain = remember(model) {
        {
            model.reportResultClick(RecoverDialogState.TRY_AGAIN)
            showRecoverFailed.value = false
            model.onRecover()
        }
    }

    val onLimitDismiss = {
        showLimitDialog.value = false
    }


    // Shown when either flag is set. If both are set, isScanning decides the text.
    MediaBackDialog(
        showExitDialog = isScanning.value || showScanExit.value,
        content = stringResource(if (isScanning.value) com.data.recover.R.string.scanning_exit else com.data.recover.R.string.scan_result_back),
        onBack = onConfirmLeave,
        onDismiss = onCancelLeave
    )
    MediaSettingPath(
        visible = showSettingPath.value,
        onDismiss = onCloseSettingPath,
        onSelect = onSelectSavePath
    )
    RecoveringDialog(show = showRecovering.value)
    RecoverSuccessDialog(
        show = showRecoverSuccess.value,
        openDocument = onViewNow,
        onDismiss = onDone
    )
    RecoverFailedDialog(
        show = showRecoverFailed.value,
        onDismiss = onViewScan,
        onTry = onTryAgain
    )

    // The limit dialog's only action closes it.
    PreviewPhoneLimit(showLimitDialog.value, onConfirm = onLimitDismiss)

    // A null type keeps the previous selection, IMAGE at first, and still opens the path picker.
    val onTypeSelected: (MediaType?) -> Unit = {
        if (it != null) {
            selectMediaType.value = it
        }
        showSettingPath.value = true
    }
    // RECOVERING only raises the progress dialog. SUCCESS and FAILED each clear it and the
    // opposite outcome, so at most one result dialog shows.
    val onRecoverState: (RecoverState) -> Unit = {
        when (it) {
            RecoverState.RECOVERING -> {
                showRecovering.value = true
            }

            RecoverState.SUCCESS -> {
                showRecovering.value = false
                showRecoverSuccess.value = true
                showRecoverFailed.value = false
            }

            RecoverState.FAILED -> {
                showRecoverSuccess.value = false
                showRecovering.value = false
                showRecoverFailed.value = true
            }
        }
    }

    // The detail callback given here is the raw toDetail, not onPreview, so event-driven
    // navigation skips preview reporting and the count check.
    HandleMediaEvent(
        context, model.mediaEvent, onTypeSelected, onRecoverState, toLogin, toProduct, toBindAccount, {
            showLimitDialog.value = true
        },
        toDetail
    )

    val lifecycleOwner = LocalLifecycleOwner.current
    // mediaRouteCollector runs each time the screen reaches RESUMED and is cancelled when it drops
    // below that state.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            mediaRouteCollector(model)
        }
    }
}

/**
 * Any ordinal missing from the map falls back to page 0. For example, RecoverType.VIDEO.ordinal
 * opens MediaPage.VIDEO.ordinal.
 */
@Composable
fun MediaScreen(
    typeOrdinal: Int,
    onBack: () -> Unit,
    viewModel: MediaViewModel,
    toDetail: (MediaInfo, Boolean) -> Unit,
) {
    // Maps a RecoverType ordinal to the pager page shown first
    val initPage = mapOf(
        RecoverType.PHOTO.ordinal to MediaPage.PHOTO.ordinal,
        RecoverType.VIDEO.ordinal to MediaPage.VIDEO.ordinal,
        RecoverType.AUDIO.ordinal to MediaPage.AUDIO.ordinal,
        RecoverType.FILE.ordinal to MediaPage.FILE.ordinal,
    ).getOrDefault(typeOrdinal, 0)

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = LocalColors.current.background,
    ) { padding ->
        Column(Modifier.padding(padding)) {
            TopBar(
                showBack = true,
                onBack = onBack
            )
            // The page count is fixed at 4, one per map entry. initPage applies only when the
            // pager state is first created.
            val state: PagerState = rememberPagerState(initialPage = initPage) { 4 }
            val coroutineScope = rememberCoroutineScope()
            Column {
                // The tabs and indicator share the pager's state, and the tabs get the coroutine
                // scope, so the selected tab follows currentPage.
                TabRow(
                    selectedTabIndex = state.currentPage,
                    modifier = Modifier.fillMaxWidth(),
                    indicator = mediaScreenIndicator(state),
                    divider = {},
                    tabs = mediaScreenTabs(state, coroutineScope)
                )
                // Each page is built by mediaScreenPage, which receives the view model and the
                // preview router passed in as toDetail.
                HorizontalPager(
                    state,
                    Modifier.fillMaxSize(),
                    pageContent = mediaScreenPage(viewModel, toDetail)
                )
            }
        }
    }
}

@Composable
fun MediaSettingPath(
    visible: Boolean,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit,
) {
    // The picker cannot be dismissed by an outside tap. Its own back calls onDismiss, and a chosen
    // path is forwarded to onSelect.
    if (visible) {
        Dialog(
            onDismissRequest = { },
            properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)
        ) {
            RecoverPathSettingDialog(onBack = onDismiss, onSelect = onSelect)
        }
    }
}
