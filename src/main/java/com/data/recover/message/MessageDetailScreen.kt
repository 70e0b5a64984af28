/*
 * Renders the detail view of one recovered conversation, in which SMS and MMS items can be
 * selected and then written back. MessageDetailRoute reads MessageDetailViewModel state and keeps
 * local dialog flags. It passes selection, media and recover callbacks down to the stateless
 * MessageDetailScreen, which shows a scanning view or the message list depending on the UIState.
 * MessageDetailContent draws SMS rows with TextItem and MMS rows with MmsItem, and MmsItem hands
 * each part to ImageVideoPart, AudioPart or TextPart. Event flows from the view model turn the
 * progress, result and preview-limit dialogs on and off, and recovery may first ask the user to
 * make the app the default SMS handler.
 */
package com.data.recover.message

import android.content.Intent
import android.provider.Telephony
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import coil.compose.AsyncImage
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MmsInfo
import com.dravorix.data.model.MmsPart
import com.dravorix.data.model.SmsInfo
import com.dravorix.ui.compoents.TopBar
import com.dravorix.ui.compoents.UIState
import com.dravorix.ui.theme.font11Weight400
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font13Weight400
import com.dravorix.ui.theme.localColors
import com.data.recover.R
import com.data.recover.contact.CommonSelectedContent
import com.data.recover.media.ScanEmptyContent
import com.data.recover.media.ScanningView
import com.data.recover.recover.RecoverDialogState
import com.data.recover.recover.PreviewPhoneLimit
import com.data.recover.recover.RecoverFailedDialog
import com.data.recover.recover.RecoverMessageTip
import com.data.recover.recover.RecoverSuccessDialog
import com.data.recover.recover.RecoveringDialog
import com.data.recover.repostory.MMessageRepository
import com.data.recover.utils.MessageUtils
import com.data.recover.utils.SmsDefaultPermissionUtils
import com.data.recover.utils.maskIfNotVip
import com.ellerix.core.common.utils.TimeUtils
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.foundation.lazy.LazyItemScope
import kotlinx.coroutines.CoroutineScope

/**
 * Draws an audio part as a 120dp card, placed at the start of the row for incoming messages and at
 * the end for outgoing ones. A tap passes the whole MmsPart to onAudioClick, which the route turns
 * into a MediaInfo.
 */
@Composable
fun AudioPart(
    item: MmsPart,
    isIncoming: Boolean,
    onAudioClick: (MmsPart) -> Unit
) {
    Box(
        modifier = Modifier
            .padding(bottom = 10.dp)
            .fillMaxWidth(),
        contentAlignment = if (isIncoming) {
            Alignment.CenterStart
        } else {
            Alignment.CenterEnd
        },
    ) {
        Row(
            modifier = Modifier
                .width(120.dp)
                .shadow(
                    elevation = 4.dp,
                    shape = RoundedCornerShape(12.dp)
                )
                .clip(RoundedCornerShape(12.dp))
                .background(localColors.current.background)
                .padding(horizontal = 10.dp)
                .padding(top = 10.dp, bottom = 14.dp)
                .clickable {
                    onAudioClick.invoke(item)
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(R.drawable.ic_audio_stop),
                contentDescription = null,
                modifier = Modifier
                    .size(width = 11.dp, height = 14.dp)
            )
            Text(
                "00:05",
                color = localColors.current.paraText,
                style = font11Weight400
            )
        }
    }
}

/**
 * Collects the view model's detail events for as long as this call stays in composition, and
 * passes each event to handleSmsDetailEvent together with the two callbacks. Because the effect is
 * keyed on the flow instance, collection starts over if a different flow is passed.
 */
@Composable
fun HandleSMSDetailEvent(
    event: SharedFlow<MessageDetailEvent>,
    showPreviewLimit: () -> Unit,
    toMediaPreview: (MediaInfo, Boolean) -> Unit
) {
    LaunchedEffect(event) {
        // collectLatest cancels the handling of an earlier event if a newer event arrives before
        // that handling has finished.
        event.collectLatest {
            handleSmsDetailEvent(it, showPreviewLimit, toMediaPreview)
        }
    }
}

/**
 * Draws a 236x319dp cropped thumbnail for an image or video part, aligned by direction in the same
 * way as the other parts. The part path serves as the request data and as both cache keys, so rows
 * that point to the same file reuse one cached bitmap. A load error shows ic_thumb_default.
 */
@Composable
fun ImageVideoPart(
    isVideo: Boolean,
    item: MmsPart,
    isIncoming: Boolean,
    onImageVideoClick: (MmsPart) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        contentAlignment = if (isIncoming) {
            Alignment.CenterStart
        } else {
            Alignment.CenterEnd
        },
    ) {
        Box(modifier = Modifier
            .size(
                width = 236.dp, height = 319.dp
            )
            .clickable {
                onImageVideoClick.invoke(item)
            }, contentAlignment = Alignment.Center) {
            // For video parts, VideoFrameDecoder.Factory lets Coil take a frame from the video
            // file, because the file cannot be decoded as a still image.
            if (isVideo) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(item.path)
                        .error(R.drawable.ic_thumb_default)
                        .decoderFactory(VideoFrameDecoder.Factory())
                        .diskCacheKey(item.path)
                        .memoryCacheKey(item.path)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // This icon is declared after the thumbnail, so it is drawn on top of it and
                // centred by the enclosing Box's contentAlignment.
                Image(
                    painter = painterResource(R.drawable.ic_video_tag),
                    contentDescription = null,
                    modifier = Modifier
                        .size(38.dp)
                )
            } else {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(item.path)
                        .error(R.drawable.ic_thumb_default)
                        .diskCacheKey(item.path)
                        .memoryCacheKey(item.path)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/**
 * Shows the select-all bar above the list of messages in the conversation. A tap on a row reports
 * that row's position in datas, so updateSelection in the view model must index the same list in
 * the same order.
 */
@Composable
fun MessageDetailContent(
    state: MessageDetailUiState,
    datas: List<MessageItem>,
    onItemClick: (Int) -> Unit,
    onSelectAll: (Boolean) -> Unit,
    onMediaClick: (MmsPart) -> Unit
) {
    // True only if every SMS and MMS item is selected. For example, with three items and one
    // unselected the result is false. An empty list gives true, because all() over no elements
    // returns true.
    val isSelectedAll by derivedStateOf {
        datas.all { item ->
            when (item) {
                is MessageItem.Sms -> item.smsInfo.isSelected
                is MessageItem.Mms -> item.mmsInfo.isSelected
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SelectAllItem(isSelectedAll, onSelectAll)

        // With reverseLayout the first element of datas is drawn at the bottom and the list opens
        // scrolled to that end, so the order of datas decides which messages appear lowest.
        LazyColumn(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxSize(),
            reverseLayout = true,
            verticalArrangement = Arrangement.Top
        ) {
            // Keys carry an sms_ or mms_ prefix, so an SMS and an MMS that share a numeric id
            // still get distinct keys. LazyColumn rejects duplicate keys, so ids must be unique
            // within each kind.
            itemsIndexed(datas, key = { _, item ->
                when (item) {
                    is MessageItem.Sms -> "sms_${item.smsInfo.id}"
                    is MessageItem.Mms -> "mms_${item.mmsInfo.id}"
                }
            }) { index, item ->
                when (item) {
                    is MessageItem.Sms -> TextItem(
                        isVip = state.isVip,
                        info = item.smsInfo,
                        isIncoming = item.smsInfo.type == "1",
                        onItemClick = { onItemClick(index) }
                    )

                    is MessageItem.Mms -> MmsItem(
                        item = item.mmsInfo,
                        onItemClick = { onItemClick(index) },
                        onMediaClick = onMediaClick
                    )
                }
            }
        }
    }
}

/**
 * Stateful entry point for the screen. It holds five remembered flags that decide which dialog is
 * visible. The view model's smsEvent and smsDetailEvent flows set these flags, and the dialog
 * callbacks clear them. Selection goes to the view model through updateSelection and
 * toggleSelectAll.
 */
@Composable
fun MessageDetailRoute(
    modifier: Modifier,
    viewModel: MessageDetailViewModel = hiltViewModel(),
    onBack: () -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit,
    toMediaPreview: (MediaInfo, Boolean) -> Unit
) {
    val state by viewModel.messageState.collectAsState()
    val context = LocalContext.current

    var recovering by remember { mutableStateOf(false) }
    var isSuccess by remember { mutableStateOf(false) }
    var isFailed by remember { mutableStateOf(false) }
    var isShowTip by remember { mutableStateOf(false) }
    var showPreviewPhoneLimit by remember { mutableStateOf(false) }

    // The activity result itself is ignored. After the system screen returns, the code checks
    // again whether the app is the default SMS package and starts recovery only in that case, so
    // if the user declines, nothing happens.
    val defaultSmsLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            if (SmsDefaultPermissionUtils.isDefaultSmsPackage()) {
                viewModel.onRecover()
            }
        }
    )

    // Pressing recover here only raises the tip dialog, and the actual recovery starts from the
    // tip callback further down. A tapped media part becomes a MediaInfo with fallbacks: a null
    // path gives "", a null size gives 0, and the name keeps only the text after the last slash
    // (for example "a/b/c.jpg" becomes "c.jpg"). Date and mime type are left as 0 and "".
    MessageDetailScreen(
        title = viewModel.title,
        modifier = modifier,
        state = state,
        onBack = onBack,
        onItemClick = viewModel::updateSelection,
        onSelectAll = viewModel::toggleSelectAll,
        onRecover = {
            isShowTip = true
        },
        onMediaClick = { part ->
            val mediaInfo = MediaInfo(
                path = part.path ?: "",
                size = part.size ?: 0L,
                dateAddEd = 0L,
                mimeType = "",
                name = part.name?.substringAfterLast("/") ?: "",
                type = MessageUtils.mmsPartConvert(part)
            )
            if (!state.isVip && part.type == 0x00000004) {
                // For a non-VIP user tapping a part whose type equals 0x00000004, the preview is
                // not opened here. The request goes to checkPreviewCount with false instead. Every
                // other case opens the preview right away and passes the VIP flag along.
                viewModel.checkPreviewCount(mediaInfo, false)
            } else {
                toMediaPreview.invoke(mediaInfo, state.isVip)
            }
        }
    )

    // recovering message dialog
    RecoveringDialog(recovering)
    // recovering message success Dialog
    RecoverSuccessDialog(
        show = isSuccess, openDocument = {
            viewModel.reportResultClick(RecoverDialogState.VIEW_NOW)
            isSuccess = false
            viewModel.openSmsApp()
        }, onDismiss = {
            viewModel.reportResultClick(RecoverDialogState.DONE)
            isSuccess = false
        })
    // recovering message fail Dialog
    RecoverFailedDialog(
        show = isFailed, onDismiss = {
            viewModel.reportResultClick(RecoverDialogState.VIEW_SCAN)
            isFailed = false
        }, onTry = {
            viewModel.reportResultClick(RecoverDialogState.TRY_AGAIN)
            isFailed = false
            viewModel.onRecover()
        })

    // The limit dialog is shown when the detail event handler sets showPreviewPhoneLimit, and
    // dismissing it clears the flag.
    PreviewPhoneLimit(showPreviewPhoneLimit) { showPreviewPhoneLimit = false }

    // Turns recovery progress events into dialog flags. Each result branch clears the progress
    // flag and the opposite result flag, so at most one result dialog is visible at a time.
    HandleSmsLogEvent(event = viewModel.smsEvent,
        onRecovering = {
            recovering = true
        },
        onRecoverResult = { succeeded ->
            if (succeeded) {
                recovering = false
                isFailed = false
                isSuccess = true
            } else {
                isSuccess = false
                recovering = false
                isFailed = true
            }
        },
        toLogin = toLogin,
        toProduct = toProduct,
        toBindAccount = toBindAccount)

    // handler msg detail event
    HandleSMSDetailEvent(viewModel.smsDetailEvent, {
        // This is the showPreviewLimit callback. It opens the PreviewPhoneLimit dialog declared
        // above.
        showPreviewPhoneLimit = true
    }, toMediaPreview)

    // When the tip callback fires, recovery goes ahead at once if the app is already the default
    // SMS package. Otherwise the app asks to become the default, and the request returns through
    // defaultSmsLauncher, which checks again before recovering.
    RecoverMessageTip(isShowTip) {
        isShowTip = false
        if (!SmsDefaultPermissionUtils.isDefaultSmsPackage()) {
            // From Android Q onward, the default SMS app is chosen through RoleManager's SMS role.
            // Older releases use Telephony's ACTION_CHANGE_DEFAULT intent with this package name
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val roleManager =
                    context.getSystemService(android.app.role.RoleManager::class.java)!!
                // The role request is launched only if the role exists on the device and is not
                // yet held. If either condition fails, recovery is called directly, without a
                // prompt.
                if ((roleManager.isRoleAvailable(android.app.role.RoleManager.ROLE_SMS) && !roleManager.isRoleHeld(
                        android.app.role.RoleManager.ROLE_SMS
                    ))
                ) {
                    val intent =
                        roleManager.createRequestRoleIntent(android.app.role.RoleManager.ROLE_SMS)
                    defaultSmsLauncher.launch(intent)
                } else {
                    viewModel.onRecover()
                }
            } else {
                val intent = Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.packageName)
                defaultSmsLauncher.launch(intent)
            }
        } else {
            viewModel.onRecover()
        }
    }

    // repeatOnLifecycle runs queryPermission each time the screen reaches RESUMED, for example
    // after returning from the system default-SMS screen, and cancels that block when the screen
    // drops below RESUMED.
    val lifecycle = LocalLifecycleOwner.current
    LaunchedEffect(lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.queryPermission()
        }
    }
}

/**
 * Stateless layout that chooses its body from state.state and reports every user action through
 * its callbacks. The top bar title appears only on Success. It is the title passed through
 * maskIfNotVip and followed by the item count, so 12 items give "<title>(12)", while any other
 * state gives an empty title.
 */
@Composable
fun MessageDetailScreen(
    title: String,
    modifier: Modifier = Modifier,
    state: MessageDetailUiState,
    onBack: () -> Unit,
    onItemClick: (Int) -> Unit,
    onSelectAll: (Boolean) -> Unit,
    onRecover: () -> Unit,
    onMediaClick: (MmsPart) -> Unit,
) {
    Scaffold(containerColor = localColors.current.background, content = {
        Column(
            modifier.padding(it),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Keyed on state.state, so the cast is repeated only when the UI state object changes.
            val successState = remember(state.state) { state.state as? UIState.Success }

            // A missing Success state or null data gives a count of 0.
            val totalSize = ((state.state as? UIState.Success)?.data as List<*>?)?.size ?: 0
            val titleText = remember(title, state.isVip, totalSize, successState) {
                if (successState != null) "${
                    maskIfNotVip(title, state.isVip)
                }($totalSize)" else ""
            }

            TopBar(
                title = titleText, showBack = true, onBack = onBack
            )

            // Loading shows the scanning animation and a wait message, Success shows the list, and
            // any other UIState leaves the area below the top bar empty.
            when (val currentState = state.state) {
                UIState.Loading -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        ScanningView(modifier = Modifier
                            .fillMaxWidth()
                            .height(46.dp), rawRes = R.raw.ic_scaning_anim)
                        ScanEmptyContent(
                            modifier = Modifier.fillMaxSize(),
                            text = stringResource(R.string.please_wait_while_we_are_scanning_for_your_lost_files)
                        )
                    }
                }

                is UIState.Success -> {
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier.fillMaxSize()
                    ) {
                        MessageDetailContent(state,
                            currentState.data as List<MessageItem>,
                            onItemClick,
                            onSelectAll,
                            onMediaClick)
                        // select msg
                        if (state.selectState.selectNum > 0) {
                            CommonSelectedContent(
                                modifier = Modifier.align(Alignment.BottomCenter),
                                state.selectState.selectNum,
                                onRecover = onRecover
                            )
                        }
                    }

                }

                else -> {}
            }
        }
    })
}

/**
 * Draws one MMS as a single selectable row. One checkbox covers the whole message, and its parts
 * are stacked in list order. Image, video and audio parts are matched against MMessageRepository's
 * type constants. Any other part type falls through to TextPart, which shows either the text or a
 * file name.
 */
@Composable
fun MmsItem(
    item: MmsInfo,
    onItemClick: () -> Unit,
    onMediaClick: (MmsPart) -> Unit
) {
    // A type of "1" counts as incoming and aligns every part of this message to the start. Any
    // other value aligns the parts to the end.
    val isIncoming = item.type == "1"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(localColors.current.background),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = if (item.isSelected) painterResource(id = R.drawable.ic_select_rect)
            else painterResource(
                id = R.drawable.ic_unselect_rect
            ),
            contentDescription = null,
            modifier = Modifier
                .clickable(
                    onClick = onItemClick
                )
                .padding(end = 6.dp)
                .size(16.dp)
        )
        Column(
            modifier = Modifier.padding(bottom = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each part receives the parent message's direction, and TextPart also receives the
            // parent's date, because the parts carry neither.
            for (part in item.parts) {
                when (part.type) {
                    MMessageRepository.TYPE_VIDEO ->
                        ImageVideoPart(
                            isVideo = true,
                            item = part,
                            isIncoming = isIncoming,
                            onImageVideoClick = onMediaClick
                        )

                    MMessageRepository.TYPE_IMAGE ->
                        ImageVideoPart(
                            isVideo = false,
                            item = part,
                            isIncoming = isIncoming,
                            onImageVideoClick = onMediaClick
                        )

                    MMessageRepository.TYPE_AUDIO ->
                        AudioPart(
                            item = part,
                            isIncoming = isIncoming,
                            onAudioClick = onMediaClick
                        )

                    else ->
                        TextPart(
                            item = part,
                            date = item.date,
                            isIncoming = isIncoming
                        )
                }
            }
        }
    }
}

/**
 * Draws the select-all bar. A tap sends the opposite of the current value, so when everything is
 * selected a tap asks for deselection, and otherwise it asks to select all.
 */
@Composable
fun SelectAllItem(
    isSelectedAll: Boolean,
    onSelectAll: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .height(46.dp)
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 16.dp, end = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // select all
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {

            Image(painter = if (isSelectedAll) painterResource(id = R.drawable.ic_select_rect)
            else painterResource(
                id = R.drawable.ic_unselect_rect
            ),
                contentDescription = null,
                modifier = Modifier
                    .clickable(
                        onClick = {
                            onSelectAll(!isSelectedAll)
                        })
                    .padding(end = 9.dp)
                    .size(16.dp))
            // select all
            Text(
                stringResource(R.string.select_all),
                color = localColors.current.mainText,
                style = font12Weight400
            )
        }
    }
}

/**
 * Draws one SMS bubble, 229dp wide, aligned by direction, with a checkbox on the left that reports
 * the tap through onItemClick. The body goes through maskIfNotVip with the VIP flag, and a null
 * body is shown as "".
 */
@Composable
fun TextItem(
    isVip: Boolean,
    info: SmsInfo,
    isIncoming: Boolean,
    onItemClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .padding(
                bottom = 10.dp
            )
            .fillMaxWidth()
            .background(localColors.current.background),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = if (info.isSelected) painterResource(id = R.drawable.ic_select_rect)
            else painterResource(
                id = R.drawable.ic_unselect_rect
            ),
            contentDescription = null,
            modifier = Modifier
                .clickable(
                    onClick = onItemClick
                )
                .padding(end = 6.dp)
                .size(16.dp)
        )
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = if (isIncoming) {
                Alignment.CenterStart
            } else {
                Alignment.CenterEnd
            },
        ) {
            Column(
                modifier = Modifier
                    .width(229.dp)
                    .shadow(
                        elevation = 4.dp,
                        shape = RoundedCornerShape(14.dp)
                    )
                    .clip(RoundedCornerShape(14.dp))
                    .background(localColors.current.background)
                    .padding(horizontal = 10.dp)
                    .padding(top = 10.dp, bottom = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    maskIfNotVip(info.body ?: "", isVip),
                    color = localColors.current.mainText,
                    style = font13Weight400
                )
                // The SMS date string is used directly as milliseconds, unlike TextPart, which
                // scales seconds. A null or empty date becomes 0 before formatting.
                Text(
                    TimeUtils.dateLongToStr(
                        info.date?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L,
                        TimeUtils.timeFormatter
                    ),
                    color = localColors.current.paraText,
                    style = font11Weight400
                )
            }
        }
    }
}

/**
 * Draws an MMS part that is not shown as media, using the same bubble shape as TextItem. Text
 * parts show their text, and any other type shows its name after the last slash. A null value in
 * either case shows "".
 */
@Composable
fun TextPart(
    item: MmsPart,
    date: String?,
    isIncoming: Boolean,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        contentAlignment = if (isIncoming) {
            Alignment.CenterStart
        } else {
            Alignment.CenterEnd
        },
    ) {
        Column(
            modifier = Modifier
                .width(229.dp)
                .shadow(
                    elevation = 4.dp,
                    shape = RoundedCornerShape(14.dp)
                )
                .clip(RoundedCornerShape(14.dp))
                .background(localColors.current.background)
                .padding(horizontal = 10.dp)
                .padding(top = 10.dp, bottom = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                if (item.type != MMessageRepository.TYPE_TEXT) item.name?.substringAfterLast("/") ?: ""
                else item.text ?: "",
                color = localColors.current.mainText,
                style = font13Weight400
            )
            // the MMS date is in seconds
            Text(
                TimeUtils.dateLongToStr(
                    if (!date.isNullOrEmpty()) date.toLong() * 1000
                    else 0L, TimeUtils.timeFormatter
                ),
                color = localColors.current.paraText,
                style = font11Weight400
            )
        }
    }
}

/**
 * Holds the list, UI state and callbacks, and renders the item at a given index with the same
 * SMS-or-MMS choice that MessageDetailContent makes inline. The index it reports to onItemClick is
 * the same one it was invoked with.
 */
class ItemsIndexedContent(
    private val items: List<MessageItem>,
    private val state: MessageDetailUiState,
    private val onItemClick: (Int) -> Unit,
    private val onMediaClick: (MmsPart) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (val item = items[index]) {
            is MessageItem.Sms -> {
                TextItem(
                    isVip = state.isVip,
                    info = item.smsInfo,
                    isIncoming = item.smsInfo.type == "1",
                    onItemClick = { onItemClick(index) })
            }

            is MessageItem.Mms -> {
                MmsItem(
                    item = item.mmsInfo,
                    onItemClick = { onItemClick(index) },
                    onMediaClick = onMediaClick
                )
            }

        }
    }
}

/**
 * Calls viewModel.queryPermission directly on the caller's thread; nothing is launched in the
 * receiver scope.
 */
fun CoroutineScope.queryPermissionInScope(viewModel: MessageDetailViewModel) {
    viewModel.queryPermission()
}
