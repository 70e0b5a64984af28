/*
 * Shows a centered error state: an illustration, a fixed localized message asking the user to try
 * again later, and a retry button. The page holds no state of its own. Pressing the button only
 * calls the caller's onRetry, so the caller decides what to reload and when to replace this page.
 */
package com.dravorix.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dravorix.ui.R
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.theme.font12Weight400

@Composable
fun ErrorPage(
    modifier: Modifier = Modifier,
    onRetry: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // FillBounds stretches the drawable to fill its 64dp-wide bounds without keeping its
        // aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.ic_net_error_page),
            contentDescription = null,
            modifier = Modifier.width(64.dp),
            contentScale = ContentScale.FillBounds
        )
        // The text is 166dp wide, the same as the retry button below, so long translations wrap
        // within the button's width.
        Text(
            text = stringResource(id = R.string.something_went_wrong_please_try_again_later),
            modifier = Modifier
                .padding(top = 16.dp)
                .width(166.dp)
                .fillMaxWidth(),
            color = Color.Black.copy(alpha = 0.3f),
            style = font12Weight400,
            textAlign = TextAlign.Center
        )
        // Each press forwards the click to onRetry.
        PrimaryButton(
            text = stringResource(R.string.try_again),
            modifier = Modifier
                .padding(top = 30.dp)
                .width(166.dp),
            onClick = { onRetry() }
        )
    }
}
