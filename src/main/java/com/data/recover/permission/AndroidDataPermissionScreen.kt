/*
 * Shows the guide that asks for access to Android/data, with a button that opens the system folder
 * picker and a link that skips it. When a folder is picked, its read and write grant is persisted
 * through the content resolver, and the screen then leaves and starts the scan for the given type.
 * The skip link makes the same two calls without any grant, so the only difference between the two
 * paths is whether a persisted URI permission exists.
 */
package com.data.recover.permission

import android.content.Intent
import android.provider.DocumentsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import com.data.recover.R
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400

/**
 * Guide to the Android/data folder: the system folder picker opens on it, and the grant the user
 * gives is kept for the scans (read back by PermissionUtil). Granted or skipped, the scan follows.
 */
@Composable
fun AndroidDataPermissionRoute(
    modifier: Modifier,
    type: Int,
    toScan: (Int) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // The uri is null when the user backs out of the picker. Then nothing happens and the user
    // stays on this guide.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            // Persisting the grant keeps it after the app restarts, instead of ending with this
            // picker result.
            context.contentResolver.takePersistableUriPermission(
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            // Leaving first and then opening the scan is the same order the skip link uses, so
            // both ways out end in the same place.
            onBack()
            toScan(type)
        }
    }
    Scaffold(modifier, containerColor = LocalColors.current.background) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f) gives this column all the height the button and link leave free, which
            // pushes those two to the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // size(44) with padding(14) leaves a 16 dp icon. clickable comes after the
                // padding, so only that inner 16 dp square takes taps.
                Image(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Start)
                        .size(44.dp)
                        .padding(14.dp)
                        .clickable { onBack() }
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_android_data_permission_tip),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 34.dp)
                        .size(width = 307.dp, height = 302.dp)
                )
                Text(
                    text = stringResource(id = R.string.android_data_permission_remark),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
                    color = LocalColors.current.paraText,
                    style = font12Weight400
                )
            }
            PrimaryButton(
                stringResource(id = R.string.allow_to_use_this_folder),
                Modifier
                    .padding(horizontal = 52.dp)
                    .fillMaxWidth()
            ) {
                // The document id "primary:Android/data" under the external storage authority is
                // only the picker's starting folder. The user can still choose a different tree,
                // and that choice is the one persisted.
                launcher.launch(
                    DocumentsContract.buildDocumentUri(
                        "com.android.externalstorage.documents", "primary:Android/data"
                    )
                )
            }
            // Skipping gives no grant, so the scan starts for the same type without folder access.
            Text(
                text = stringResource(id = R.string.skip_and_scan_directly),
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 32.dp)
                    .clickable {
                        onBack()
                        toScan(type)
                    },
                color = LocalColors.current.paraText,
                style = font12Weight400
            )
        }
    }
}
