/*
 * Two composables show a modal loading overlay that ignores dismiss requests, so it stays until
 * the caller stops composing it. CustomLoading draws a translucent dark rounded row holding either
 * a given drawable or a white spinner, followed by the message text. LoadingDialog composes
 * nothing while not visible and otherwise fills the dialog with LoadingDialogContent.content().
 */
package com.dravorix.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dravorix.ui.theme.font14Weight400

@Composable
fun CustomLoading(content: String, icon: Int? = null) {
    // Turning off the platform default width lets the dialog wrap the small row instead of
    // stretching to the standard dialog width.
    Dialog(
        onDismissRequest = {},
        DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Row(
            Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFF333333).copy(alpha = 0.6F))
                .padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is a drawable resource id; only when it is null does the spinner take its
            // place.
            icon?.let {
                Image(
                    painter = painterResource(id = icon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .padding(end = 6.dp),
                )
            } ?: CircularProgressIndicator(
                modifier = Modifier
                    .padding(end = 6.dp)
                    .size(16.dp),
                color = Color.White,
                strokeWidth = 4.dp
            )
            Text(
                text = content,
                color = Color.White,
                style = font14Weight400
            )
        }
    }
}

@Composable
fun LoadingDialog(
    visible: Boolean
) {
    // Returning early leaves the dialog out of composition, which is how it disappears.
    if (!visible) return
    Dialog(
        onDismissRequest = {},
        DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        LoadingDialogContent.content()
    }
}
