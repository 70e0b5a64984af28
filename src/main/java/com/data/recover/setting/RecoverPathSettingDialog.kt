/*
 * Shows a dialog for choosing where recovered files go: either one of the paths the view model
 * lists, or a folder name typed into the last row. There is also a toggle for the reminders flag.
 * RecoverPathSettingDialog collects the view model state and renders RecoverPathSettingContent. On
 * save, a listed path goes straight to confirmSelection, while a typed path first needs storage
 * permission and then goes to saveCustomPath. The typed path and reminder flag are kept in
 * remembered state so the permission callbacks can still save them after the system screen
 * returns. The view model's event flow closes the dialog through HandleRecoverEvent.
 */
package com.data.recover.setting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.dravorix.data.model.RecoverPathEntity
import com.dravorix.ui.compoents.Circle
import com.dravorix.ui.compoents.CommonTextField
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font16Weight700
import com.data.recover.R
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest

// Shows a scroll indicator only when the list has more items than fit on screen.
@Composable
fun CustomScrollbar(
    modifier: Modifier = Modifier,
    state: LazyListState
) {
    // derivedStateOf only produces a new value when the comparison flips, not on every scroll
    // frame. For example, 5 items with 3 visible gives 3 < 5, so the bar shows. Partially visible
    // items count in visibleItemsInfo, so a list whose last item is merely cut off counts as not
    // scrollable.
    val isScrollable by remember {
        derivedStateOf {
            val layoutInfo = state.layoutInfo
            val visibleItemCount = layoutInfo.visibleItemsInfo.size
            val totalItemCount = layoutInfo.totalItemsCount
            visibleItemCount < totalItemCount
        }
    }
    if (isScrollable) {
        // The bar is a fixed 3dp by 120dp block, the same height as the LazyColumn. It marks that
        // more content exists but does not move with the scroll position.
        Box(
            modifier = modifier
                .width(3.dp)
                .height(120.dp)
                .background(LocalColors.current.divide)
        )
    }
}

@Composable
fun HandleRecoverEvent(
    event: SharedFlow<RecoverPathEvent>,
    onSelect: (String) -> Unit,
) {
    // Keyed on the flow, so collection restarts only if a different flow is passed in. Failures
    // never reach onSelect.
    LaunchedEffect(event) {
        // collectLatest cancels handling of an earlier event if a newer one arrives before it
        // finishes.
        event.collectLatest { handleRecoverEvent(it, onSelect) }
    }
}

@Composable
fun RecoverPathEditItem(
    selected: Boolean,
    itemClick: () -> Unit,
    onPathChange: (String) -> Unit
) {
    // clickable comes after padding, so the 14dp bottom gap under each row is not part of the tap
    // area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalColors.current.background)
            .padding(bottom = 14.dp)
            .clickable { itemClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // An unselected row shows the empty-circle drawable. A selected row draws a radio mark
        // from a 16dp primary circle with an 8dp white circle centred on it.
        if (!selected) {
            Image(
                painterResource(R.drawable.ic_unselect_circle),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(16.dp)
            )
        } else {
            Box(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Circle(modifier = Modifier.size(16.dp), color = LocalColors.current.primary)
                Circle(modifier = Modifier.size(8.dp), color = Color.White)
            }
        }
        // The typed text lives only in this item. Tapping the row (clearSelectPath) does not clear
        // it, so text typed earlier stays and keeps counting as the chosen path.
        var text by remember {
            mutableStateOf("")
        }
        // Every keystroke updates the local text and is also forwarded, so the parent's usePath
        // and path always match what is shown in the field.
        CommonTextField(value = text, onValueChange = {
            text = it
            onPathChange(it)
        }, hint = stringResource(R.string.new_folder),
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = Color.Transparent,
            roundedCornerShape = RoundedCornerShape(0.dp),
            textSize = 12.sp,
            singleLine = true,
            paddingValues = PaddingValues(start = 0.dp),
        )
    }
}

@Composable
fun RecoverPathItem(item: RecoverPathEntity, selected: Boolean, itemClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalColors.current.background)
            .padding(bottom = 14.dp)
            .clickable { itemClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        if (!selected) {
            Image(
                painterResource(R.drawable.ic_unselect_circle),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(16.dp)
            )
        } else {
            Box(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Circle(modifier = Modifier.size(16.dp), color = LocalColors.current.primary)
                Circle(modifier = Modifier.size(8.dp), color = Color.White)
            }
        }
        // The label is the display form from customPathShow, while selection compares the raw
        // item.path.
        Text(
            customPathShow(item.path),
            color = LocalColors.current.paraText,
            style = font12Weight400
        )
    }
}

@Composable
fun RecoverPathSettingContent(
    isSetup: Boolean,
    reminders: Boolean,
    state: RecoverPathSettingUiState,
    itemClick: (RecoverPathEntity) -> Unit,
    clearSelectPath: () -> Unit,
    onSavePath: (usePath: Boolean, path: String, reminders: Boolean) -> Unit,
    updateReminders: (Boolean) -> Unit
) {
    // usePath is true whenever the custom field is non-empty. It overrides the list selection both
    // in which radio is marked and in what onSavePath receives.
    var usePath by remember {
        mutableStateOf(false)
    }
    var path by remember {
        mutableStateOf("")
    }
    val scrollState = rememberLazyListState()
    Column(
        modifier = Modifier
            .padding(horizontal = 52.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(LocalColors.current.background)
            .padding(start = 24.dp, top = 28.dp, end = 24.dp, bottom = 30.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = if (isSetup) stringResource(R.string.set_recovery_path_for_photos_videos_audio_and_files) else stringResource(
                R.string.save_to
            ),
            color = LocalColors.current.mainText,
            style = font16Weight700
        )
        Box(
            Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumn(
                modifier = Modifier
                    .padding(vertical = 30.dp)
                    .height(120.dp), state = scrollState,
                contentPadding = PaddingValues(end = 12.dp),
                verticalArrangement = Arrangement.Center
            ) {
                // A list row is marked only if it matches selectedPath and no custom text is
                // typed. For example, with DCIM selected and "abc" typed, no list row is marked
                // and the edit row is.
                items(state.recoverPaths.size) { index ->
                    state.recoverPaths[index].let { item ->
                        RecoverPathItem(
                            item,
                            itemClick = { itemClick(item) },
                            selected = state.selectedPath?.path == item.path && !usePath
                        )
                    }
                }
                // The edit row is always the last item, after every stored path, so it is the one
                // cut off first in the 120dp viewport.
                item {
                    RecoverPathEditItem(
                        itemClick = clearSelectPath,
                        selected = usePath,
                        onPathChange = {
                            usePath = it.isNotEmpty()
                            path = it
                        },
                    )
                }
            }
            // The bar is centred on the right edge of the Box. The LazyColumn's 12dp end content
            // padding keeps the rows clear of it.
            CustomScrollbar(Modifier.align(Alignment.CenterEnd), scrollState)
        }
        PrimaryButton(
            if (isSetup) stringResource(R.string.ok) else stringResource(R.string.save),
            Modifier.size(164.dp, 44.dp)
        ) {
            // reminders here is the value the parent passed in, not local state, so the save uses
            // whatever the toggle last showed.
            onSavePath(usePath, path, reminders)
        }
        // Tapping only asks the view model to flip the flag. The image changes once the new
        // uiState.reminders flows back through the parent.
        Row(
            modifier = Modifier
                .padding(top = 20.dp)
                .clickable { updateReminders(!reminders) },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The checkbox is "no more reminders", so it is ticked while reminders are off.
            Image(
                painterResource(if (!reminders) R.drawable.ic_select_rect else R.drawable.ic_unselect_rect),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 4.dp)
                    .size(16.dp)
            )
            Text(
                stringResource(R.string.no_more_reminders),
                color = LocalColors.current.paraText,
                style = font12Weight400
            )
        }
    }
}

@Composable
fun RecoverPathSettingDialog(
    model: RecoverPathSettingViewModel = hiltViewModel(),
    onBack: () -> Unit,
    isSetup: Boolean = false,
    onSelect: (String) -> Unit = {},
) {
    // Every recomposition reads the latest view model state, which supplies the list, the current
    // selection and the reminders flag.
    val uiState by model.state.collectAsState()
    // Holds the typed path across the permission round trip, because the launcher callbacks run
    // after the system UI returns and read path.value rather than a captured argument.
    val path = remember {
        mutableStateOf("")
    }
    // Keyed on uiState.reminders, so the local copy is recreated whenever the view model's flag
    // changes. onSavePath writes it too, so permission callbacks save the flag that was shown.
    val isReminders = remember(key1 = uiState.reminders) {
        mutableStateOf(uiState.reminders)
    }
    val context = LocalContext.current
    // The settings screen returns no useful result code, so the callback re-checks all-files
    // access and saves only if it was granted.
    val writeStoragePermissionResultForR =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
            // This launcher is started only from the API 30+ branch of onSaveClick, so below R the
            // callback does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    model.saveCustomPath(path.value, isReminders.value)
                } else {
                    Log.d("Permission", "存储权限被拒绝")
                }
            }
        }

    val writeStoragePermissionResult =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestMultiplePermissions()) {
            // An empty result means the request was cancelled, so nothing is saved.
            if (it.isEmpty()) {
                Log.d("Permission", "存储权限被拒绝")
            } else {
                // Every requested permission must be granted. The loop stops at the first denial,
                // so with {WRITE: true, READ: false} it stops at READ and nothing is saved.
                var isGranted = true
                for (key in it.keys) {
                    isGranted = it[key] == true
                    if (!isGranted) {
                        Log.d("Permission", "存储权限被拒绝")
                        break
                    }
                }
                if (isGranted) {
                    Log.d("Permission", "存储权限已授予")
                    model.saveCustomPath(path.value, isReminders.value)
                }
            }
        }

    // Before Android 11 the legacy storage permissions are needed; from Android 11 on, all-files access.
    fun onSaveClick() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val permissionArray = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            // If either permission is missing, both are requested together and the save waits for
            // the launcher callback. If both are granted, the save happens at once.
            for (per in permissionArray) {
                val check = ContextCompat.checkSelfPermission(context, per)
                if (check != PackageManager.PERMISSION_GRANTED) {
                    writeStoragePermissionResult.launch(permissionArray)
                    return
                }
            }
            model.saveCustomPath(path.value, isReminders.value)
        } else {
            if (!Environment.isExternalStorageManager()) {
                val intent =
                    Intent().setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                // The package URI opens the all-files access page for this app rather than the
                // general list.
                intent.data = Uri.parse("package:${context.packageName}")
                writeStoragePermissionResultForR.launch(intent)
            } else {
                model.saveCustomPath(path.value, isReminders.value)
            }
        }
    }

    // Both save routes, and the list row and edit row taps, go through the view model. This
    // composable only chooses which one to call and checks permissions.
    RecoverPathSettingContent(
        isSetup = isSetup,
        reminders = isReminders.value,
        state = uiState,
        itemClick = model::selectPath,
        clearSelectPath = model::clearSelectPath,
        onSavePath = { usePath, filePath, reminders ->
            isReminders.value = reminders
            if (usePath) {
                if (filePath.isNotBlank()) {
                    path.value = filePath
                    onSaveClick()
                }
            } else {
                // A listed path goes straight to confirmSelection, with no storage permission
                // check.
                model.confirmSelection(reminders)
            }
        },
        updateReminders = model::updateReminders
    )
    // The callback calls onBack before onSelect, so the dialog is dismissed before the caller
    // receives the chosen path.
    HandleRecoverEvent(
        event = model.event,
        onSelect = {
            onBack()
            onSelect(it)
        },
    )
}

// Maps known storage paths to friendlier display labels.
fun customPathShow(path: String): String {
    // Only the exact DCIM root gets a name. Any path under the D-Back prefix has the storage root
    // replaced, so "/storage/emulated/0/D-Back/Photos" becomes "Storage/D-Back/Photos". Every
    // other path is shown unchanged.
    return when (path) {
        "/storage/emulated/0/DCIM" -> "Phone Album"
        else -> if (path.startsWith("/storage/emulated/0/D-Back")) "Storage" + path.removePrefix("/storage/emulated/0") else path
    }
}
