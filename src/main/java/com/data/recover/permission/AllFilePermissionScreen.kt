/*
 * Asks the user for all-files storage access and then decides where the flow goes next. The route
 * opens this app's all-files access settings page and checks the permission again when the user
 * comes back. The screen only draws the UI and passes its two actions to the route. A tap on the
 * allow button launches the settings page. On return, if access is now held, the route calls
 * onBack and then exactly one of the two forward callbacks. If access is still missing, the route
 * does nothing and the screen stays open.
 */
package com.data.recover.permission

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font18Weight600
import com.data.recover.R
import com.data.recover.utils.PermissionUtil

@Composable
fun AllFilePermissionRoute(
    modifier: Modifier,
    type: Int,
    onBack: () -> Unit,
    toMediaScan: (Int) -> Unit,
    toAndroidDataGuide: (Int) -> Unit,

    ) {

    val context = LocalContext.current
    // The ActivityResult passed to this callback is ignored. The decision rests only on the
    // permission state read when the settings page returns, so pressing back from settings after
    // granting access still counts as success.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Below Android 11 (SDK R) the check short-circuits, so isExternalStorageManager,
            // which only exists from that level, is never called and returning does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                // onBack runs first, then exactly one forward callback, and both forward callbacks
                // get the same type.
                onBack()
                // With the Android/data grant already held the scan starts; without it the Android
                // data guide asks for it.
                if (PermissionUtil.checkDirPermission(context)) {
                    toMediaScan(type)
                } else {
                    toAndroidDataGuide(type)
                }
            }
        }

    // The "package:" URI points the settings page at this app, e.g. "package:" plus
    // context.packageName. The route hands its own onBack to the screen unchanged for the back
    // icon.
    AllFilePermissionScreen(modifier = modifier, onRequestAllFilePermission = {
        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
        intent.data = Uri.parse("package:" + context.packageName)
        launcher.launch(intent)
    }, onBack = onBack)

}

/**
 * Holds no state of its own. Access requests and back navigation both go out through its
 * callbacks, so callers decide what those taps do.
 */
@Composable
fun AllFilePermissionScreen(
    modifier: Modifier = Modifier,
    onRequestAllFilePermission: () -> Unit,
    onBack: () -> Unit
) {
    Scaffold(modifier, containerColor = LocalColors.current.background) { it ->
        Column(
            modifier = Modifier
                .padding(it)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f) gives this column all the height the button leaves free, so the button
            // stays pinned to the bottom however tall the content is.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A 44dp box with 14dp padding on each side leaves the icon drawn at 44 − 2×14
                    // = 16dp.
                    Image(
                        painter = painterResource(id = R.drawable.ic_back),
                        contentDescription = null,
                        modifier = Modifier
                            .size(44.dp)
                            .padding(14.dp)
                            .clickable {
                                onBack.invoke()
                            }
                    )
                }
                Text(
                    text = stringResource(id = R.string.all_files_access),
                    modifier = Modifier
                        .padding(top = 45.dp),
                    color = LocalColors.current.mainText,
                    style = font18Weight600
                )
                Text(
                    text = stringResource(id = R.string.all_file_permission_hint),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 14.dp),
                    color = LocalColors.current.paraText,
                    style = font12Weight400

                )
                // The illustration has a fixed 307×302dp size and does not scale with screen
                // width.
                Image(
                    painter = painterResource(id = R.drawable.ic_all_file_permission_tip),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 34.dp)
                        .size(width = 307.dp, height = 302.dp)
                )
                Text(
                    text = stringResource(id = R.string.auth_all_file_tip),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 43.dp),
                    color = LocalColors.current.paraText,
                    style = font12Weight400
                )
            }
            // The button sits outside the weighted column, so it is always laid out below the
            // scrolling-free content area. Its 52dp inset on both sides narrows it from the full
            // width.
            PrimaryButton(
                stringResource(id = R.string.allow_access),
                Modifier
                    .padding(horizontal = 52.dp)
                    .padding(bottom = 32.dp)
                    .fillMaxWidth(),
                onClick = onRequestAllFilePermission
            )
        }
    }
}
