/*
 * Renders the call-log recovery screen, where scanned call entries are listed, searched, selected
 * and recovered. CallLogRoute collects the view model's filtered state and search query and passes
 * them down to CallLogScreen. CallLogScreen picks between a scanning view and CallLogContent by
 * the UI state, and selection and search changes flow back to the model through callbacks.
 * Recovery starts from a confirmation tip and ends in one of three dialogs, whose visibility flags
 * are local remembered state driven by events from the model's callLogEvent flow. Each time the
 * screen resumes, the call-log permission is queried again.
 */
package com.data.recover.call

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalLifecycleOwner
import com.dravorix.data.model.CallLogInfo
import com.dravorix.ui.compoents.TopBar
import com.dravorix.ui.compoents.UIState
import com.dravorix.ui.ext.customShadow
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font10Weight400
import com.dravorix.ui.theme.font14Weight400
import com.data.recover.R
import com.data.recover.contact.CommonScanStatusBar
import com.data.recover.contact.CommonSelectedContent
import com.data.recover.media.ScanEmptyContent
import com.data.recover.media.ScanningView
import com.data.recover.media.SearchBar
import com.data.recover.recover.RecoverDialogState
import com.data.recover.recover.CallLogRecoverTip
import com.data.recover.recover.RecoverFailedDialog
import com.data.recover.recover.RecoverSuccessDialog
import com.data.recover.recover.RecoveringDialog
import com.data.recover.utils.maskIfNotVip
import com.ellerix.core.common.utils.TimeUtils
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest

@Composable
fun CallLogContent(
    state: CallLogUiState,
    datas: List<CallLogInfo>,
    searchText: String,
    toggleSelectAll: (Boolean) -> Unit,
    onChoose: (Int) -> Unit,
    onSearch: (String) -> Unit
) {
    // `all` returns true on an empty list, so the isNotEmpty check keeps an empty result from
    // showing as fully selected.
    val allSelected by derivedStateOf { datas.all { it.isSelected } && datas.isNotEmpty() }
    // This is the partial-selection flag: with 2 of 5 entries selected it is true, and with 5 of 5
    // it is false because allSelected wins.
    val selectedState by derivedStateOf {
        datas.isNotEmpty() && datas.any { it.isSelected } && !allSelected
    }
    val context = LocalContext.current
    Column(modifier = Modifier.fillMaxSize()) {
        // The count passed here is the size of datas, the list currently displayed after search
        // filtering.
        CommonScanStatusBar(
            allSelected,
            selectedState,
            datas.size,
            toggleSelectAll
        )
        SearchBar(
            modifier = Modifier.padding(vertical = 10.dp),
            searchText = searchText,
            onSearch = { onSearch(it) }
        )
        LazyColumn(
            modifier = Modifier
                .padding(top = 4.dp)
                .padding(horizontal = 16.dp)
                .fillMaxSize()
        ) {
            // Keys are built from item ids, so ids must be unique within the list because Compose
            // rejects duplicate keys in a lazy list. The index passed to onChoose is the position
            // in datas, the displayed list.
            itemsIndexed(
                datas,
                key = { _, item -> "calllog_" + item.id }
            ) { index, info ->
                CallLogItem(state.isVip, info) {
                    onChoose.invoke(index)
                }
            }
            // fillParentMaxSize makes the empty message take the whole visible list area instead
            // of collapsing to its content height.
            if (datas.isEmpty()) {
                item {
                    ScanEmptyContent(
                        Modifier.fillParentMaxSize(),
                        // A total of zero means the scan found nothing; otherwise the search
                        // filtered every entry out, and the message names the search text.
                        if (state.total == 0) stringResource(R.string.sorry_no_data_was_detected_in_the_scan)
                        else context.getString(R.string.search_result_empty, searchText)
                    )
                }
            } else {
                // The trailing 80dp gap lets the last row scroll clear of the selection bar that
                // CallLogScreen overlays at the bottom.
                item {
                    Spacer(modifier = Modifier.height(80.dp))
                }
            }
        }
    }
}

@Composable
fun CallLogItem(
    isVip: Boolean,
    info: CallLogInfo,
    onChoose: () -> Unit
) {
    // Padding before the shadow and clip spaces the cards apart, and the clip comes before the
    // background so the fill follows the rounded corners.
    Row(
        modifier = Modifier
            .padding(top = 10.dp)
            .customShadow()
            .clip(RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .background(LocalColors.current.background)
            .padding(horizontal = 10.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Only this checkbox image is clickable, so taps elsewhere on the row do not change
        // selection.
        Image(
            painter = painterResource(
                id =
                if (info.isSelected) {
                    R.drawable.ic_select_rect
                } else {
                    R.drawable.ic_unselect_rect
                }
            ),
            contentDescription = null,
            modifier = Modifier
                .clickable(
                    onClick = { onChoose() }
                )
                .padding(end = 8.dp)
                .size(16.dp)
        )
        Column {
            // The title falls back from name to number to an empty string, and maskIfNotVip then
            // decides by isVip what is shown.
            Text(
                text = maskIfNotVip(info.name ?: info.number ?: "", isVip = isVip),
                color = LocalColors.current.mainText,
                style = font14Weight400
            )
            Row(
                modifier = Modifier.padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Only a type equal to the string "2" shows ic_call_out; every other value,
                // including null, shows ic_call_in.
                Image(
                    painter = painterResource(id = if (info.type == "2") R.drawable.ic_call_out else R.drawable.ic_call_in),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 6.dp)
                        .size(12.dp)
                )
                // A null or empty date becomes 0 before formatting; a non-empty date must parse as
                // a whole number, because toLong throws otherwise.
                Text(
                    text = TimeUtils.dateLongToStr(
                        if (info.date.isNullOrEmpty()) {
                            0
                        } else {
                            info.date?.toLong() ?: 0
                        }, TimeUtils.dateFormatter
                    ),
                    color = LocalColors.current.mainText,
                    style = font10Weight400
                )
            }
        }
    }
}

@Composable
fun CallLogRoute(
    modifier: Modifier,
    model: CallLogViewModel = hiltViewModel(),
    onBack: () -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit
) {
    // Each new value from these flows recomposes the route and the screen below it.
    val callLogUiStateValue by model.filterCallLog.collectAsState()
    val searchTextValue by model.searchQuery.collectAsState()

    // These flags use plain remember, so they survive recomposition but not recreation of the
    // activity.
    var showRecovering by remember { mutableStateOf(false) }
    var showRecoverSuccess by remember { mutableStateOf(false) }
    var showRecoverFailed by remember { mutableStateOf(false) }
    var showRecoverTip by remember { mutableStateOf(false) }
    // Pressing recover here does not start recovery; it only opens the confirmation tip.
    CallLogScreen(
        modifier = modifier,
        state = callLogUiStateValue,
        onBack = onBack,
        toggleSelectAll = model::toggleSelectAll,
        onChoose = model::updateSelection,
        onRecover = {
            showRecoverTip = true
        },
        onSearch = model::updateSearchQuery,
        searchText = searchTextValue
    )

    RecoveringDialog(show = showRecovering)

    // Each button first reports its choice, then hides the dialog; only the view-now button also
    // opens the call-log app.
    RecoverSuccessDialog(show = showRecoverSuccess, openDocument = {
        model.reportResultClick(RecoverDialogState.VIEW_NOW)
        showRecoverSuccess = false
        model.openCallLogApp()
    }, onDismiss = {
        model.reportResultClick(RecoverDialogState.DONE)
        showRecoverSuccess = false
    })

    // Try again calls onRecover directly, skipping the confirmation tip that the first attempt
    // goes through.
    RecoverFailedDialog(show = showRecoverFailed, onDismiss = {
        model.reportResultClick(RecoverDialogState.VIEW_SCAN)
        showRecoverFailed = false
    }, onTry = {
        model.reportResultClick(RecoverDialogState.TRY_AGAIN)
        showRecoverFailed = false
        model.onRecover()
    })

    // 使用封装的事件处理函数
    HandleCallLogEvent(
        event = model.callLogEvent,
        onRecovering = { showRecovering = true },
        onRecoverResult = { isSuccess ->
            if (isSuccess) {
                // Both branches clear the recovering flag and the other result dialog, so at most
                // one result dialog is visible after an event.
                showRecovering = false
                showRecoverFailed = false
                showRecoverSuccess = true
            } else {
                showRecoverSuccess = false
                showRecovering = false
                showRecoverFailed = true
            }
        },
        toLogin = toLogin,
        toProduct = toProduct,
        toBindAccount = toBindAccount
    )

    // The tip is hidden before recovery starts, so the recovering dialog is not shown on top of
    // it.
    CallLogRecoverTip(
        show = showRecoverTip,
        onConfirm = {
            showRecoverTip = false
            model.onRecover()
        }
    )

    // A press while the tip is open only closes it; otherwise it leaves the screen.
    BackHandler() {
        if (showRecoverTip) {
            showRecoverTip = false
        } else {
            onBack()
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // repeatOnLifecycle reruns the block each time the lifecycle reaches RESUMED and cancels it
    // when the screen drops below that state, so the permission is checked on every return to the
    // screen.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            queryCallLogPermission(model)
        }
    }
}

@Composable
fun CallLogScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    state: CallLogUiState,
    toggleSelectAll: (Boolean) -> Unit,
    onChoose: (Int) -> Unit,
    onRecover: () -> Unit,
    onSearch: (String) -> Unit,
    searchText: String
) {
    // innerPadding from the Scaffold is applied to the column so content is not drawn under system
    // or scaffold insets.
    Scaffold(containerColor = LocalColors.current.background) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize()
        ) {
            TopBar(showBack = true, onBack = onBack)
            // Loading shows the scanning animation with a wait message, and Success shows the
            // list. Any other state leaves only the top bar on screen.
            when (state.state) {
                UIState.Loading -> {
                    Column(Modifier.fillMaxSize()) {
                        ScanningView(
                            modifier = Modifier
                                .height(46.dp)
                                .fillMaxWidth(),
                            rawRes = R.raw.ic_scaning_anim
                        )
                        ScanEmptyContent(
                            Modifier.fillMaxSize(),
                            stringResource(id = R.string.please_wait_while_we_are_scanning_for_your_lost_files)
                        )
                    }
                }

                is UIState.Success -> {
                    // The cast is unchecked, so the element type of data is not verified here.
                    @Suppress("UNCHECKED_CAST")
                    val datas = state.state.data as List<CallLogInfo>
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        CallLogContent(
                            state,
                            datas,
                            searchText,
                            toggleSelectAll,
                            onChoose,
                            onSearch
                        )
                        // The selection bar appears only when at least one entry is selected, and
                        // it is aligned to the bottom of the Box over the list.
                        if (state.selectState.selectNum > 0) {
                            CommonSelectedContent(
                                Modifier.align(Alignment.BottomCenter),
                                state.selectState.selectNum,
                                onRecover
                            )
                        }
                    }
                }

                else -> {}
            }
        }
    }
}

@Composable
fun HandleCallLogEvent(
    event: SharedFlow<CallLogEvent>,
    onRecovering: () -> Unit,
    onRecoverResult: (Boolean) -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit
) {
    // The effect is keyed on the flow, so collection restarts only if a different flow is passed.
    // collectLatest cancels handling of an event that is still running when a newer one arrives.
    // The navigation callbacks are forwarded in the order toProduct, toBindAccount, toLogin, which
    // differs from this function's parameter order.
    LaunchedEffect(event) {
        event.collectLatest { callLogEvent ->
            handleCallLogEvent(callLogEvent, onRecovering, onRecoverResult, toProduct, toBindAccount, toLogin)
        }
    }
}
