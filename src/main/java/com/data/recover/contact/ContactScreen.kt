/*
 * Builds the contact-recovery screen in Compose from a route that wires a view model into a
 * stateless screen. The route collects the filtered contact state and the search query as Compose
 * state, and keeps four local flags that decide which recovery dialog is visible. The screen picks
 * its body from the scan state: a scanning animation while loading, or, on success, a select-all
 * bar, a search bar, a lazy list of contact rows and a bottom panel once something is selected.
 * Taps and typing go up as callbacks to the view model, and the updated state comes back down
 * through the collected flows. A recovery starts only after the tip is confirmed and
 * `model.onRecover` is called, and events from `model.contactEvent` then drive the recovering,
 * success and failed flags.
 */
package com.data.recover.contact

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dravorix.data.model.ContactBean
import com.dravorix.data.model.ContactDetail
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.compoents.TopBar
import com.dravorix.ui.compoents.UIState
import com.dravorix.ui.ext.customShadow
import com.dravorix.ui.ext.rememberDefaultPainter
import com.dravorix.ui.theme.font10Weight400
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.localColors
import com.data.recover.R
import com.data.recover.media.ScanEmptyContent
import com.data.recover.media.ScanningView
import com.data.recover.media.SearchBar
import com.data.recover.recover.ContactRecoverTip
import com.data.recover.recover.RecoverDialogState
import com.data.recover.recover.RecoverFailedDialog
import com.data.recover.recover.RecoverSuccessDialog
import com.data.recover.recover.RecoveringDialog
import com.data.recover.utils.ContactPhoneType
import com.data.recover.utils.ContactUtils
import com.data.recover.utils.maskIfNotVip
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Connects `ContactViewModel` to `ContactScreen` and owns the dialog flags. `isRecoverTip` is set
 * by the recover button, and the other three flags are set by contact events and by the dialogs'
 * own buttons.
 */
@Composable
internal fun ContactRoute(
    modifier: Modifier,
    model: ContactViewModel = hiltViewModel(),
    onBack: () -> Unit,
    toContactDetail: (ContactDetail) -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit
) {
    // Each emission of `filteredContacts` recomposes the route and passes the new `ContactUiState`
    // down.
    val state by model.filteredContacts.collectAsState()
    val searchText by model.searchQuery.collectAsState()
    var isRecovering by remember { mutableStateOf(false) }
    var isSuccess by remember { mutableStateOf(false) }
    var isFailed by remember { mutableStateOf(false) }
    var isRecoverTip by remember { mutableStateOf(false) }
    // Opening a detail reports a preview event and builds a `ContactDetail` from the bean. The id
    // falls back to 0 when `data` is null, and each phone field is read from `data` by its
    // `ContactPhoneType`.
    ContactScreen(
        modifier = modifier,
        state = state,
        searchText = searchText,
        onBack,
        onChoose = {
            model.updateSelection(it)
        },
        toContactDetail = {
            EventReport("Contacts_Recover", "Preview")
            toContactDetail(
                ContactDetail(
                    id = it.data?.id ?: 0,
                    name = it.name,
                    phone = ContactUtils.getPhoneNumberByType(
                        it.data,
                        ContactPhoneType.PHONE
                    ),
                    homePhone = ContactUtils.getPhoneNumberByType(
                        it.data,
                        ContactPhoneType.HOME_PHONE
                    ),
                    companyPhone = ContactUtils.getPhoneNumberByType(
                        it.data,
                        ContactPhoneType.COMPANY_PHONE
                    ),
                    avatar = it.avatar
                )
            )
        },
        toggleSelectAll = {
            model.toggleSelectAll(it)
        },
        onRecover = { isRecoverTip = true },
        onSearch = { model.updateSearchQuery(it) }
    )
    RecoveringDialog(show = isRecovering)
    // Both buttons report which one was pressed and clear `isSuccess`. Only the view-now button
    // then opens the contacts app.
    RecoverSuccessDialog(
        show = isSuccess,
        openDocument = {
            model.reportResultClick(RecoverDialogState.VIEW_NOW)
            isSuccess = false
            model.openContactApp()
        },
        onDismiss = {
            model.reportResultClick(RecoverDialogState.DONE)
            isSuccess = false
        }
    )
    // Dismissing reports VIEW_SCAN and closes the dialog. Retrying calls `onRecover` directly, so
    // the confirmation tip is not shown again.
    RecoverFailedDialog(
        show = isFailed,
        onDismiss = {
            model.reportResultClick(RecoverDialogState.VIEW_SCAN)
            isFailed = false
        },
        onTry = {
            model.reportResultClick(RecoverDialogState.TRY_AGAIN)
            isFailed = false
            model.onRecover()
        }
    )
    // The first callback marks the recovery as started, and the second receives its boolean
    // outcome. The navigation callbacks are handed through to `handleContactEvent`.
    HandleContactEvent(
        model.contactEvent,
        { isRecovering = true },
        {
            // Each branch sets one result flag and clears the other two, so at most one result
            // dialog shows. For example, true leaves isRecovering=false, isFailed=false and
            // isSuccess=true.
            if (it) {
                isRecovering = false
                isFailed = false
                isSuccess = true
            } else {
                isSuccess = false
                isRecovering = false
                isFailed = true
            }
        },
        toLogin,
        toProduct,
        toBindAccount
    )
    // Confirming the tip is the only path from the recover button to `model.onRecover`, and it
    // hides the tip first.
    ContactRecoverTip(
        show = isRecoverTip,
        onConfirm = {
            isRecoverTip = false
            model.onRecover()
        }
    )

    var lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the effect restarts if the composition gets a different
    // owner.
    LaunchedEffect(lifecycleOwner) {
        // The member state is read again on every return to RESUMED, for example after coming back
        // from the product or login screen. The block is cancelled when the screen drops below
        // RESUMED.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            queryPermissionOnEntry(model)
        }
    }
}

/**
 * Turns a stream of contact events into callback calls. It draws nothing and only holds the
 * collecting coroutine.
 */
@Composable
fun HandleContactEvent(
    event: SharedFlow<ContactEvent>,
    onRecovering: () -> Unit,
    onRecoverResult: (Boolean) -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit
) {
    // Keyed on the flow instance, so a new `SharedFlow` restarts collection. The collecting
    // coroutine is cancelled when this composable leaves the composition, and values emitted while
    // nothing collects are seen only if the flow replays them.
    LaunchedEffect(event) {
        // collectLatest drops handling of a value still in progress when a newer one arrives.
        event.collectLatest {
            handleContactEvent(it, onRecovering, onRecoverResult, toProduct, toBindAccount, toLogin)
        }
    }
}

/**
 * Stateless view of the contact scan: it renders `state` and `searchText` and reports every user
 * action through the callbacks.
 */
@Composable
fun ContactScreen(
    modifier: Modifier = Modifier,
    state: ContactUiState,
    searchText: String,
    onBack: () -> Unit,
    onChoose: (Int) -> Unit,
    toContactDetail: (ContactBean) -> Unit,
    toggleSelectAll: (Boolean) -> Unit,
    onRecover: () -> Unit,
    onSearch: (String) -> Unit,
) {
    Scaffold(containerColor = localColors.current.background) { paddingValues ->
        Column(
            modifier
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            TopBar(showBack = true, onBack = onBack)
            // Only `Loading` and `Success` render a body. Any other `UIState` leaves just the top
            // bar.
            when (val uiState = state.state) {
                UIState.Loading -> {
                    Column(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        ScanningView(
                            modifier = Modifier
                                .height(46.dp)
                                .fillMaxWidth(),
                            rawRes = R.raw.ic_scaning_anim
                        )
                        ScanEmptyContent(
                            Modifier.fillMaxSize(),
                            text = stringResource(R.string.please_wait_while_we_are_scanning_for_your_lost_files)
                        )
                    }
                }

                is UIState.Success -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The list fills the `Box`, and the selection panel below is drawn over
                        // its bottom edge.
                        ContactContent(
                            state = state,
                            searchText = searchText,
                            datas = uiState.data as List<ContactBean>,
                            onChoose = { item ->
                                onChoose(item)
                            },
                            toContactDetail,
                            toggleSelectAll,
                            onSearch
                        )
                        // The recover panel appears only when `selectNum` is positive, so zero
                        // selections hide the recover action.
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

/**
 * Shows the select-all bar, the search bar and the contact list for `datas`. `datas` is the
 * filtered list, not every scanned contact.
 */
@Composable
fun ContactContent(
    state: ContactUiState,
    searchText: String,
    datas: List<ContactBean>,
    onChoose: (Int) -> Unit,
    toContactDetail: (ContactBean) -> Unit,
    toggleSelectAll: (Boolean) -> Unit,
    onSearch: (String) -> Unit
) {
    val ctx = LocalContext.current
    // True only for a non-empty list whose items are all selected, so an empty list shows the
    // unselected box. With 3 items and 2 selected, this is false and `isHalfSelected` is true.
    val isAllSelected = derivedStateOf { datas.isNotEmpty() && datas.all { it.isSelected } }
    // Some, but not all, contacts are selected
    val isHalfSelected = derivedStateOf {
        datas.isNotEmpty() && datas.any { it.isSelected } && !isAllSelected.value
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The count shown is the size of the filtered list, so it shrinks while a search is
        // active.
        CommonScanStatusBar(isAllSelected.value, isHalfSelected.value, datas.size, toggleSelectAll)
        SearchBar(Modifier.padding(vertical = 10.dp), searchText, onSearch)
        LazyColumn(modifier = Modifier
            .padding(top = 4.dp)
            .padding(horizontal = 16.dp)
            .fillMaxSize()) {
            // Lazy list keys must be unique, so the contact ids must be distinct. Any items
            // without `data` would all get the same key, "contact_0".
            itemsIndexed(
                items = datas,
                key = { _, item -> "contact_${item.data?.id ?: 0}" }
            ) { index, item ->
                ContactItem(
                    state.isVip,
                    bean = item,
                    onSelect = { onChoose(index) },
                    onClick = { toContactDetail(item) }
                )
            }

            // An empty scan shows the no-data message; a search that matches nothing names the
            // query. fillParentMaxSize makes this fill the list viewport.
            if (datas.isEmpty()) {
                item {
                    ScanEmptyContent(
                        Modifier
                            .fillParentMaxSize(),
                        if (state.total == 0) {
                            stringResource(R.string.sorry_no_data_was_detected_in_the_scan)
                        } else {
                            ctx.getString(R.string.search_result_empty, searchText)
                        }
                    )
                }
            } else {
                // The storage-limit footer is added as the last list item, only when there are
                // rows to show.
                item {
                    StorageLimitContent(state.isVip)
                }
            }
        }
    }
}

/**
 * One contact card. Tapping the card opens the detail, and tapping the checkbox toggles selection.
 */
@Composable
fun ContactItem(isVip: Boolean, bean: ContactBean, onSelect: () -> Unit, onClick: (ContactBean) -> Unit) {
    // The shadow is applied before the clip so it is drawn outside the rounded shape. The click
    // sits before the inner padding so the ripple covers the whole card.
    Row(
        modifier = Modifier
            .padding(top = 10.dp)
            .customShadow()
            .clip(RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .background(localColors.current.background)
            .clickable {
                onClick(bean)
            }
            .padding(start = 10.dp, end = 16.dp)
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox has its own `clickable`, which consumes the tap, so selecting a contact
        // does not also open its detail.
        Image(
            painter = painterResource(
                id = if (bean.isSelected) {
                    R.drawable.ic_select_rect
                } else {
                    R.drawable.ic_unselect_rect
                }
            ),
            contentDescription = null,
            modifier = Modifier
                .clickable {
                    onSelect()
                }
                .padding(end = 8.dp)
                .size(16.dp),
        )
        // A null avatar is passed as an empty string, with the default avatar resource given as
        // the fallback.
        Image(
            painter = rememberDefaultPainter(
                bean.avatar ?: "",
                fallbackRes = R.drawable.ic_default_avatar
            ),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(40.dp)
                .clip(CircleShape)
        )
        // `weight(1f)` gives the text column the leftover width, which keeps the arrow at the
        // right edge.
        Column(Modifier.weight(1f)) {
            // The name and phone pass through `maskIfNotVip` together with the user's VIP flag.
            Text(maskIfNotVip(bean.name, isVip), color = localColors.current.mainText, style = font14Weight400)
            Text(
                maskIfNotVip(bean.phone, isVip),
                color = localColors.current.mainText,
                style = font10Weight400,
                modifier = Modifier.padding(top = 8.dp)
            )
        }

        Image(
            painter = painterResource(
                id = R.drawable.item_more_arrow,
            ),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
        )
    }
}

/**
 * Header row with the tri-state select-all box and the item count.
 */
@Composable
fun CommonScanStatusBar(isAllSelected: Boolean, isHalfSelected: Boolean, count: Int, toggleSelectAll: (Boolean) -> Unit) {
    val ctx = LocalContext.current
    Row(
        modifier = Modifier
            .height(46.dp)
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 16.dp, end = 13.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Image(
                painter = painterResource(id = when {
                    isAllSelected -> {
                        R.drawable.ic_select_rect
                    }

                    isHalfSelected -> {
                        R.drawable.ic_half_select
                    }

                    else -> {
                        R.drawable.ic_unselect_black_rect
                    }
                }),
                contentDescription = null,
                modifier = Modifier
                    .clickable {
                        // The box always asks for the opposite of all-selected. A half-selected
                        // list sends true and selects everything, and a fully selected list sends
                        // false and clears the selection.
                        toggleSelectAll(!isAllSelected)
                    }
                    .padding(end = 9.dp)
                    .size(16.dp)
            )
            // The count is followed by the localized "in total" text, for example "5" plus that
            // string.
            Text(text = "$count ${ctx.getString(R.string.in_total)}", color = localColors.current.mainText, style = font12Weight400)
        }
    }
}
