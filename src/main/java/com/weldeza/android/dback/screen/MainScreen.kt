/*
 * Builds the home screen of a data-recovery app in Jetpack Compose. It shows a header, a banner,
 * two large cards for photos and videos, and a four-column grid of five more recovery categories.
 * MainRoute is the stateful entry point: it collects the view model's state and passes it down to
 * the stateless MainScreen. Every category tap comes back up as a RecoverType and goes to
 * handleItemClick, along with four permission launchers. Each launcher's result either opens the
 * matching scan or sets one shared flag that shows a dialog offering the app settings. While the
 * screen is resumed, loadMainRoute runs with the model each time the lifecycle reaches RESUMED.
 */
package com.weldeza.android.dback.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dravorix.data.utils.LogHelper
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.common.MessageDialogContent
import com.dravorix.ui.compoents.UIState
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font12Weight600
import com.dravorix.ui.theme.font16Weight700
import com.dravorix.ui.theme.font18Weight600
import com.data.recover.RecoverType
import com.data.recover.utils.goAppSettings
import com.weldeza.account.usecase.BenefitData
import com.weldeza.android.dback.R

/**
 * Draws a square tile with rounded corners, filled with the given brush and holding a centred 30dp
 * icon, with the label beneath it. The tile's side is the same width given to the column, so the
 * tile and its label line up.
 */
@Composable
fun FunctionItem(
    brush: Brush,
    @DrawableRes res: Int,
    text: String,
    width: Dp,
    onClick: (() -> Unit),
) {
    // The click handler sits on the whole Column, so tapping the label fires onClick just as
    // tapping the tile does.
    Column(
        modifier = Modifier
            .width(width)
            .clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // clip comes before background, so the gradient is drawn with the 20dp rounded corners
        // rather than as a full rectangle.
        Box(
            modifier = Modifier
                .size(width)
                .clip(shape = RoundedCornerShape(20.dp))
                .background(brush),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(id = res),
                modifier = Modifier.size(30.dp),
                contentDescription = null,
            )
        }
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = text,
            color = LocalColors.current.mainText,
            style = font12Weight400,
        )
    }
}

/**
 * Stateless layout that stacks, top to bottom: the top menu, the banner, the section heading and
 * subtitle, the two media cards, a divider and the category grid. The state reaches only
 * HomeTopMenu. The cards and the grid receive the same itemClick, so every category tap takes one
 * path back to the caller.
 */
@Composable
fun MainScreen(
    modifier: Modifier = Modifier,
    state: UIState,
    toProduct: () -> Unit,
    toMine: () -> Unit,
    itemClick: (RecoverType) -> Unit,
) {
    // The Scaffold's content padding is added on top of the modifier passed in by the caller.
    Scaffold(containerColor = LocalColors.current.background) { paddingValues ->
        Column(
            modifier = modifier.padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            HomeTopMenu(state = state, toProduct = toProduct, toMine = toMine)
            // FillBounds stretches the banner to the full width and a fixed 187dp height, so its
            // aspect ratio is not kept.
            Image(
                painter = painterResource(id = R.drawable.ic_home_banner),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .height(187.dp)
            )
            Text(
                modifier = Modifier.padding(start = 16.dp, top = 30.dp),
                text = stringResource(id = R.string.data_recovery_from_device),
                color = LocalColors.current.mainText,
                style = font16Weight700,
            )
            Text(
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                text = stringResource(id = R.string.recover_lost_data_from_non_rooted_android_devices),
                color = LocalColors.current.paraText,
                style = font12Weight400,
            )
            MainFunctionArea(itemClick = itemClick)
            // The Spacer serves as a 1dp divider. Its padding comes before background, so the
            // coloured line is inset 16dp on each side and leaves a 20dp gap above and below.
            Spacer(
                modifier = Modifier
                    .padding(vertical = 20.dp)
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(LocalColors.current.divide)
            )
            // fillMaxSize on this Box takes the height left over in the Column, which gives the
            // lazy grid a bounded area to lay out and scroll in.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                GridFunctionGroup(itemClick = itemClick)
            }
        }
    }
}

/**
 * Two cards of equal weight with an 8dp gap between them. The left card sends RecoverType.PHOTO
 * and the right card sends RecoverType.VIDEO.
 */
@Composable
fun MainFunctionArea(itemClick: (RecoverType) -> Unit) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Order of modifiers: clip, height and weight come first, then the gradient, then
        // clickable, then padding. The touch area therefore covers the whole rounded card, and the
        // 12/15dp padding only insets the content.
        Box(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(14.dp))
                .height(100.dp)
                .weight(1f)
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFF9AFFDB),
                            Color(0xFF49CC9D),
                        ),
                    ),
                )
                .clickable {
                    itemClick(RecoverType.PHOTO)
                }
                .padding(horizontal = 12.dp, vertical = 15.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(id = R.string.photos),
                    color = LocalColors.current.mainText,
                    style = font12Weight600,
                )
                // The arrow is drawn rotated -20 degrees under the label. The rotation does not
                // change the space it takes in the layout.
                Image(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .rotate(-20F),
                    painter = painterResource(id = R.drawable.ic_function_arrow), contentDescription = null
                )
            }
            // align(CenterEnd) overrides the Box's TopStart for this image only. Because it is
            // declared after the Column, it draws on top of the text wherever the two overlap.
            Image(
                modifier = Modifier
                    .size(width = 82.dp, height = 68.dp)
                    .align(Alignment.CenterEnd),
                painter = painterResource(id = R.drawable.ic_photo_bg), contentDescription = null
            )

        }
        Spacer(modifier = Modifier.width(8.dp))
        // Same structure as the photo card, with a yellow gradient, the videos label and its own
        // background image.
        Box(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(14.dp))
                .height(100.dp)
                .weight(1f)
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFFFFE79A),
                            Color(0xFFFDDF7E),
                        ),
                    ),
                )
                .clickable {
                    itemClick(RecoverType.VIDEO)
                }
                .padding(horizontal = 12.dp, vertical = 15.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(id = R.string.videos),
                    color = LocalColors.current.mainText,
                    style = font12Weight600,
                )
                Image(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .rotate(-20F),
                    painter = painterResource(id = R.drawable.ic_function_arrow), contentDescription = null
                )
            }
            Image(
                modifier = Modifier
                    .size(width = 82.dp, height = 68.dp)
                    .align(Alignment.CenterEnd),
                painter = painterResource(id = R.drawable.ic_video_bg), contentDescription = null
            )
        }
    }

}

/**
 * Builds the grid from three lists of five that are matched by position. zip stops at the shortest
 * list, so adding a category to only one list would silently drop it.
 */
@Composable
fun GridFunctionGroup(itemClick: (RecoverType) -> Unit) {
    val brushList = listOf(
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFFDE8DFC),
                Color(0xFFD76BFF),
            ),
        ),
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFF8DC5FC),
                Color(0xFF5AA4EB),
            ),
        ),
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFFF3D335),
                Color(0xFFEAC302),
            ),
        ),
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFF84F447),
                Color(0xFF5AEA0B),
            ),
        ),
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFFFFBE5B),
                Color(0xFFFCAB30),
            ),
        )
    )
    val drawableList = listOf(
        R.drawable.ic_audio_function,
        R.drawable.ic_message_function,
        R.drawable.ic_contact_function,
        R.drawable.ic_file_function,
        R.drawable.ic_call_log_function,
    )
    val nameList = listOf(
        stringResource(id = R.string.audios),
        stringResource(id = R.string.sms),
        stringResource(id = R.string.contacts),
        stringResource(id = R.string.files),
        stringResource(id = R.string.call_history),
    )
    // The first zip gives pairs of (brush, drawable). The second gives ((brush, drawable), name),
    // which mapIndexed flattens into a Triple paired with its position. For example, index 0
    // becomes (first brush, ic_audio_function, the audios string) to 0.
    val groupList =
        brushList.zip(drawableList).zip(nameList).mapIndexed { index, (pair, name) ->
            Triple(pair.first, pair.second, name) to index
        }
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Item width is computed once from the screen width, two side paddings and three gaps
    val width = remember {
        (screenWidth - 16.dp * 2 - 14.dp * 3) / 4
    }
    // The grid's 16dp side padding and 14dp spacing match the width formula. On a 360dp-wide
    // screen that gives (360 - 32 - 42) / 4 = 71.5dp, which equals each of the four fixed cells.
    LazyVerticalGrid(
        modifier = Modifier.padding(horizontal = 16.dp),
        contentPadding = PaddingValues(0.dp),
        columns = GridCells.Fixed(4),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // There are five entries and four columns, so the fifth entry wraps onto a second row.
        // Each item receives the whole list and its index.
        items(groupList.size) { index ->
            GridFunctionGroupItem(groupList, width, itemClick, index)
        }
    }
}

/**
 * Header row with the app name on the left and the icons on the right, pushed apart by
 * SpaceBetween.
 */
@Composable
fun HomeTopMenu(
    state: UIState,
    toProduct: () -> Unit,
    toMine: () -> Unit,
) {
    // Data is read only from a Success state; while loading or after a failure it stays null.
    val data = if (state is UIState.Success) {
        state.data as BenefitData?
    } else {
        null
    }
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 11.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(id = R.string.app_name),
            color = LocalColors.current.mainText,
            style = font18Weight600,
        )
        Row(
            verticalAlignment = Alignment.Top,
        ) {
            // When data is null, the membership badge is left out entirely and only the profile
            // icon is shown.
            data?.let {
                // The badge shows when isMember is false or isExpired is true, and is hidden
                // for current members.
                if (!it.isMember || it.isExpired) {
                    Image(
                        modifier = Modifier
                            .padding(end = 7.dp)
                            .size(width = 66.dp, height = 28.dp)
                            .clickable { toProduct() },
                        painter = painterResource(id = R.drawable.ic_home_vip),
                        contentDescription = null
                    )
                }
            }
            // The profile icon is shown in every state, and tapping it calls toMine.
            Image(
                modifier = Modifier
                    .size(28.dp)
                    .clickable { toMine() },
                painter = painterResource(id = R.drawable.ic_home_mine),
                contentDescription = null,
            )
        }
    }
}

/**
 * Stateful wrapper that owns the permission launchers, the dialog flag and the lifecycle-driven
 * loading. It passes only plain callbacks down to MainScreen. The navigation lambdas are supplied
 * by the caller; toMediaScan receives the stored RecoverType ordinal.
 */
@Composable
fun MainRoute(
    modifier: Modifier = Modifier,
    model: MainViewModel = hiltViewModel(),
    toProduct: () -> Unit,
    toMine: () -> Unit,
    toAllFilePermissionGuide: (Int) -> Unit,
    toAndroidDataGuide: (Int) -> Unit,
    toMediaScan: (Int) -> Unit,
    toSmsScan: () -> Unit,
    toContactScan: () -> Unit,
    toCallLogScan: () -> Unit,
) {
    // Holds the ordinal of the last tapped RecoverType, starts at 0 and outlives recreation. It is
    // set before handleItemClick runs, because the media permission result arrives later and reads
    // it then.
    var currentType by rememberSaveable {
        mutableStateOf(0)
    }
    // Uses plain remember, so after the activity is recreated the dialog flag starts again at
    // false.
    var isTipDialog by remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    // Each launcher asks for several permissions and gets back a map from permission to granted.
    // Every entry must be true to proceed. Kotlin's all() returns true on an empty map, so an
    // empty result also leads to the scan.
    val pickSettingLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionMap ->
        if (permissionMap.all { it.value }) {
            // currentType is read when the result arrives. This is the ordinal stored by the most
            // recent tap, not a value captured when the launcher was created.
            toMediaScan(currentType)
        } else {
            isTipDialog = true
            LogHelper.d("没有同意存储权限")
        }
    }
    // Same flow as the storage launcher: the SMS scan opens when every requested permission is
    // granted, and otherwise the settings dialog is raised.
    val messagePickLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionMap ->
        if (permissionMap.all { it.value }) {
            toSmsScan()
        } else {
            isTipDialog = true
            LogHelper.d("没有同意短信读写权限")
        }
    }
    // Contacts launcher: the contact scan opens when every requested permission is granted, and
    // otherwise the settings dialog is raised.
    val contactPickLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionMap ->
        if (permissionMap.all { it.value }) {
            toContactScan()
        } else {
            isTipDialog = true
            LogHelper.d("没有同意联系人读写权限")
        }
    }
    // Call-log launcher: the call-log scan opens when every requested permission is granted, and
    // otherwise the settings dialog is raised.
    val callLogPickLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionMap ->
        if (permissionMap.all { it.value }) {
            toCallLogScan()
        } else {
            isTipDialog = true
            LogHelper.d("没有同意联系人读写权限")
        }
    }
    // collectAsState recomposes this route whenever model.state emits, so the header badge follows
    // membership changes.
    val state = model.state.collectAsState()
    // toMine navigates first and then calls EventReport with Click_User_Center. itemClick stores
    // the ordinal before calling handleItemClick, and each request callback launches its own
    // launcher with the permission array it is given.
    MainScreen(
        modifier = modifier,
        state = state.value,
        toProduct = toProduct,
        toMine = {
            toMine()
            EventReport("Click_User_Center")
        },
        itemClick = {
            currentType = it.ordinal
            handleItemClick(
                context = context,
                type = it,
                toAllFilePermissionGuide = toAllFilePermissionGuide,
                toAndroidDataGuide = toAndroidDataGuide,
                toMediaScan = toMediaScan,
                toSmsScan = toSmsScan,
                toContactScan = toContactScan,
                toCallLogScan = toCallLogScan,
                requestStoragePermission = { pickSettingLauncher.launch(it) },
                requestSmsPermission = { messagePickLauncher.launch(it) },
                requestContactPermission = { contactPickLauncher.launch(it) },
                requestCallLogPermission = { callLogPickLauncher.launch(it) },
            )
        },
    )
    // The effect is keyed on the lifecycle owner, so it restarts only if the owner changes and not
    // on every recomposition.
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(key1 = lifecycleOwner) {
        // repeatOnLifecycle starts the block each time the screen reaches RESUMED and cancels it
        // when the screen leaves that state. Coming back from the product or profile screen
        // therefore runs loadMainRoute again.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            loadMainRoute(model = model)
        }
    }
    // Shown after any of the four launchers reports a denial. onDismissRequest does nothing and
    // outside taps are disabled, so only the two buttons can close it.
    if (isTipDialog) {
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)
        ) {
            // Both buttons clear the flag. Confirm then opens the app settings through
            // goAppSettings with the current context.
            MessageDialogContent(
                content = stringResource(R.string.please_go_to_the_settings_page_to_enable_permissions),
                cancelText = stringResource(id = com.dravorix.ui.R.string.cancel),
                onCancel = { isTipDialog = false },
                confirm = stringResource(R.string.go_to_settings),
                onConfirm = {
                    isTipDialog = false
                    goAppSettings(context = context)
                }
            )
        }
    }
}
