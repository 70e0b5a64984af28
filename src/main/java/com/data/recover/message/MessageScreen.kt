/*
 * Shows the SMS messages found by a scan, lets the user select them and starts their recovery.
 * MessageRoute collects MessageViewModel's state and event flows and passes callbacks down to
 * MessageScreen, which switches on the scan state. MessageScreen passes the list to
 * MessageContent, which draws a select-all bar and one MessageItem row per message. Recovery runs
 * only while the app is the default SMS package; otherwise a tip is shown, then a role or
 * change-default request is launched and its result retries recovery. Dialog visibility lives in
 * local flags that the view model's events set and clear.
 */
package com.data.recover.message

import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import android.provider.Telephony
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dravorix.data.model.SmsInfo
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.compoents.TopBar
import com.dravorix.ui.compoents.UIState
import com.dravorix.ui.ext.customShadow
import com.dravorix.ui.theme.font10Weight400
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.localColors
import com.data.recover.R
import com.data.recover.contact.CommonScanStatusBar
import com.data.recover.contact.CommonSelectedContent
import com.data.recover.media.ScanEmptyContent
import com.data.recover.media.ScanningView
import com.data.recover.recover.RecoverDialogState
import com.data.recover.recover.RecoverFailedDialog
import com.data.recover.recover.RecoverMessageTip
import com.data.recover.recover.RecoverSuccessDialog
import com.data.recover.recover.RecoveringDialog
import com.data.recover.utils.SmsDefaultPermissionUtils
import com.data.recover.utils.maskIfNotVip
import com.ellerix.core.common.utils.TimeUtils
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.foundation.lazy.LazyItemScope
import kotlinx.coroutines.CoroutineScope

@Composable
fun HandleSmsLogEvent(
    event: SharedFlow<MessageEvent>,
    onRecovering: () -> Unit,
    onRecoverResult: (Boolean) -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit,
) {
    // Keyed on the flow, so collection restarts only when a different flow instance is passed;
    // collectLatest cancels handling of a pending event once a newer one arrives.
    LaunchedEffect(event) {
        // The action receives toProduct, toBindAccount and toLogin in a different order than this
        // function declares them, so keep that order when changing either signature.
        event.collectLatest(HandleSmsLogEventAction(onRecovering, onRecoverResult, toProduct,toBindAccount,toLogin))
    }
}

@Composable
fun MessageContent(
    state: MessageUiState,
    datas: List<Pair<SmsInfo, Int>>,
    onMessageClick: (String, String) -> Unit,
    toggleSelectAll: (Boolean) -> Unit,
    onChoose: (Int) -> Unit,
) {
    // On an empty list all{} is true, so isAllSelected is true when there are no messages.
    val isAllSelected = derivedStateOf {
        datas.all { it.first.isSelected }
    }
    // True only when some but not all items are selected, e.g. 3 items with 1 selected gives
    // partial true and all false.
    val isPartiallySelected = derivedStateOf {
        datas.isNotEmpty() &&
                datas.any { it.first.isSelected } &&
                !isAllSelected.value
    }
    Column(modifier = Modifier.fillMaxSize()) {
        CommonScanStatusBar(
            isAllSelected = isAllSelected.value,
            isHalfSelected = isPartiallySelected.value,
            count = datas.size,
            toggleSelectAll = toggleSelectAll,
        )
        LazyColumn(
            modifier = Modifier
                .padding(top = 4.dp)
                .padding(horizontal = 16.dp)
                .fillMaxSize()
        ) {
            // Keys must be unique within a LazyColumn, so two messages with the same id make
            // Compose throw; the "sms_" prefix keeps them apart from keys of other item types.
            itemsIndexed(datas, key = { _, item -> "sms_${item.first.id}" }) { _, item ->
                MessageItem(state.isVip,item, onMessageClick) {
                    // indexOf returns the first element equal to item, so among equal pairs the
                    // earliest index is passed, and -1 if the item is no longer in datas.
                    val index = datas.indexOf(item)
                    onChoose(index)
                }
            }
            // With data, a trailing spacer lets the last rows scroll clear of the selection bar
            // that MessageScreen overlays at the bottom.
            if (datas.isEmpty()) item {
                ScanEmptyContent(
                    Modifier.fillMaxSize(),
                    stringResource(
                        id = R.string.sorry_no_data_was_detected_in_the_scan
                    )
                )
            } else item {
                Spacer(Modifier.size(172.dp))
            }
        }
    }
}

/**
 * Tapping the row opens the conversation, while only the checkbox image toggles selection, so the
 * two clicks never overlap.
 */
@Composable
fun MessageItem(isVip:Boolean,item: Pair<SmsInfo, Int>, onMessageClick: (String, String) -> Unit, onChoose: () -> Unit) {
    Row(
        modifier = Modifier
            .padding(top = 10.dp)
            .customShadow()
            .clip(RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .background(localColors.current.background)
            .padding(horizontal = 10.dp, vertical = 16.dp)
            .clickable {
                // Null threadId or address is passed on as an empty string rather than null.
                onMessageClick(item.first.threadId ?: "", item.first.address ?: "")
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = if (item.first.isSelected) {
                painterResource(id = R.drawable.ic_select_rect)
            } else {
                painterResource(id = R.drawable.ic_unselect_rect)
            },
            contentDescription = null,
            modifier = Modifier
                .clickable {
                    onChoose()
                }
                .padding(end = 8.dp)
                .size(16.dp))
        Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
            Text(
                text = buildString {
                    // Shows the address followed by the pair's Int in parentheses, e.g. an address
                    // and 3 render as the address then "(3)".
                    append(maskIfNotVip(item.first.address.orEmpty(),isVip))
                    append("(${item.second})")
                },
                color = localColors.current.mainText,
                style = font14Weight400
            )
            Text(
                text = maskIfNotVip(item.first.body.orEmpty(),isVip),
                modifier = Modifier.padding(top = 4.dp),
                color = localColors.current.mainText,
                style = font12Weight400
            )
            // The date string is read as epoch milliseconds; null or empty becomes 0, and a
            // non-numeric string throws NumberFormatException here.
            Text(
                text = TimeUtils.dateLongToStr(
                    item.first.date?.takeIf { it.isNotEmpty() }?.toLong() ?: 0
                    , TimeUtils.dateFormatter
                ),
                modifier = Modifier.padding(top = 4.dp),
                color = localColors.current.mainText,
                style = font10Weight400
            )
        }
        Image(
            painter = painterResource(id = R.drawable.item_more_arrow),
            contentDescription = null,
            modifier = Modifier
                .size(12.dp))
    }
}

@Composable
fun MessageRoute(
    modifier: Modifier,
    model: MessageViewModel = hiltViewModel(),
    onBack: () -> Unit,
    toMessageDetail: (String, String) -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit,
) {
    // Each new MessageUiState from the view model recomposes this route and the screen below it.
    val state by model.messageFlow.collectAsState()
    val context = LocalContext.current
    // These flags use remember, not rememberSaveable, so an open dialog is lost on a configuration
    // change.
    var isRecovering by remember { mutableStateOf(false) }
    var showRecoverSuccessDialog by remember { mutableStateOf(false) }
    var showRecoverFailedDialog by remember { mutableStateOf(false) }
    var showRecoverMessageTip by remember { mutableStateOf(false) }
    // The result code is ignored; after the system screen closes, default-SMS status is checked
    // again and recovery starts only if the app now holds it.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (SmsDefaultPermissionUtils.isDefaultSmsPackage()){
            model.onRecover()
        }
    }
    MessageScreen(
        modifier = modifier,
        onBack = onBack,
        state = state, onMessageClick = { threadId, address ->
        EventReport.invoke("SMS_Recover","Preview")
        toMessageDetail(threadId, address)
    }, toggleSelectAll = {
        model.toggleSelectAll(it)
    }, onChoose = {
        model.updateSelection(it)
    }, onRecover = {
        if (SmsDefaultPermissionUtils.isDefaultSmsPackage()){
            model.onRecover()
        } else {
            showRecoverMessageTip = true
        }
    }
    )
    RecoveringDialog(show = isRecovering)
    // "View now" reports the click, closes the dialog and opens the SMS app; dismissing only
    // reports and closes.
    RecoverSuccessDialog(showRecoverSuccessDialog, openDocument = {
        model.reportResultClick(RecoverDialogState.VIEW_NOW)
        showRecoverSuccessDialog = false
        model.openSmsApp()
    }, onDismiss = {
        model.reportResultClick(RecoverDialogState.DONE)
        showRecoverSuccessDialog = false
    })
    // "Try again" reruns recovery directly, without checking default-SMS status again.
    RecoverFailedDialog(showRecoverFailedDialog, onDismiss = {
        model.reportResultClick(RecoverDialogState.VIEW_SCAN)
        showRecoverFailedDialog = false

    }, onTry = {
        model.reportResultClick(RecoverDialogState.TRY_AGAIN)
        showRecoverFailedDialog = false
        model.onRecover()
    })
    // A recovering event shows the progress dialog; a result hides it and shows exactly one of the
    // success or failure dialogs, clearing the other.
    HandleSmsLogEvent(model.smsEvent, onRecovering = {
        isRecovering = true
    }, onRecoverResult = {
        if (it) {
            isRecovering = false
            showRecoverFailedDialog = false
            showRecoverSuccessDialog = true
        } else {
            showRecoverSuccessDialog = false
            isRecovering = false
            showRecoverFailedDialog = true
        }
    }, toLogin, toProduct,toBindAccount)
    RecoverMessageTip(showRecoverMessageTip, {
        // The tip is hidden first so it does not stay visible behind the system request screen.
        showRecoverMessageTip = false
        if (!SmsDefaultPermissionUtils.isDefaultSmsPackage()) {
            // From Android 10 the default SMS app is a role granted through RoleManager; older
            // versions use the change-default intent below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用 RoleManager
                val roleManager = context.getSystemService(RoleManager::class.java)!!
                // The request is launched only when the role exists and is not yet held; otherwise
                // recovery is attempted at once.
                if (roleManager.isRoleAvailable(RoleManager.ROLE_SMS)
                    && !roleManager.isRoleHeld(RoleManager.ROLE_SMS)
                ) {
                    val intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS)
                    launcher.launch(intent)
                } else {
                    model.onRecover()
                }
            } else {
                // 旧版本使用传统方式
                val intent = Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT).apply {
                    // The change-default screen needs this package name to know which app to offer
                    // as the new default.
                    putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.packageName)
                }
                launcher.launch(intent)
            }
        } else {
            model.onRecover()
        }

    })
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(lifecycleOwner) {
        // Runs queryPermission each time the screen reaches RESUMED, e.g. on return from the role
        // request or settings, and cancels the block when the screen leaves that state.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
           model.queryPermission()
        }
    }
}

/**
 * The top bar is always shown; Loading adds a scan animation and wait text, Success shows the
 * list, and any other state shows only the top bar.
 */
@Composable
fun MessageScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    state: MessageUiState,
    onMessageClick: (String, String) -> Unit,
    toggleSelectAll: (Boolean) -> Unit,
    onChoose: (Int) -> Unit,
    onRecover: () -> Unit,
) {
    Scaffold(
        containerColor = localColors.current.background
    ) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize()
        ) {
            TopBar(isGrayStyle = true, onBack = onBack)
            when (state.state) {
                UIState.Loading -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        ScanningView(modifier = Modifier
                            .height(46.dp)
                            .fillMaxWidth(), R.raw.ic_scaning_anim)
                        ScanEmptyContent(
                            Modifier.fillMaxSize(),
                            stringResource(id = R.string.please_wait_while_we_are_scanning_for_your_lost_files)
                        )
                    }
                }

                is UIState.Success -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        MessageContent(
                            state,
                            state.state.data as List<Pair<SmsInfo, Int>>,
                            onMessageClick,
                            toggleSelectAll,
                            onChoose
                        )
                        // The recover bar appears only once at least one message is selected, and
                        // it overlays the bottom of the list.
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
 * Draws the item at a given index of an untyped list as a MessageItem, using the VIP flag from the
 * stored state.
 */
class MessageItemContent(
    private val items:List<Any>,
    private val state:MessageUiState,
    private val onMessageClick:(String,String) -> Unit,
    private val onChoose:(Int) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An item that is not a Pair throws ClassCastException here; the element types are not
        // checked.
        val messageItem = items[index] as Pair<SmsInfo, Int>
        val vip = state.isVip
        // Remembered per onChoose and index so the same click object is reused across
        // recompositions, which lets MessageItem skip recomposing when nothing else changed.
        val itemAction = remember(onChoose,index){ ChooseIndexAction(onChoose,index) }
        MessageItem(
            vip,
            messageItem,
            onMessageClick,
            itemAction
        )
    }
}

/**
 * Holds two fixed lazy-list item bodies, an empty-scan message that fills the list's viewport and
 * a 150 dp bottom spacer; fillParentMaxSize is available only because each lambda runs in
 * LazyItemScope.
 */
internal object ComposableSingletonsMessageScreen {

    val emptyScanItem: @Composable (LazyItemScope.() -> Unit) = {
        ScanEmptyContent(
            modifier = Modifier.fillParentMaxSize(),
            text = stringResource(id = R.string.sorry_no_data_was_detected_in_the_scan),
        )
    }

    val bottomSpacerItem: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(
            modifier = Modifier.height(height = 150.dp),
        )
    }
}

/**
 * A callable object for a repeatOnLifecycle block: it ignores the scope it gets and only calls
 * queryPermission on the view model.
 */
class QueryPermissionAction(private val viewModel: MessageViewModel): suspend (CoroutineScope) -> Unit{
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.queryPermission()
    }
}
