/*
 * Draws a full-screen placeholder for an empty scan result: a 64 dp image above a caller-supplied
 * message, centred on the theme background. The outer Box fills the space and centres the Column,
 * which stacks the image and the text and centres them horizontally. Colours come from
 * LocalColors, so they follow the current theme.
 */
package com.data.recover.media

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.data.recover.R

@Composable
fun ScanEmptyContent(modifier: Modifier = Modifier, text: String) {
    // fillMaxSize is chained after the caller's modifier, so the box fills whatever bounds that
    // modifier leaves.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(LocalColors.current.background),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_scan_empty),
                contentDescription = null,
                modifier = Modifier.size(64.dp)
            )
            // The fixed 200 dp width makes a long message wrap into centred lines instead of
            // stretching across the screen.
            Text(
                text = text,
                modifier = Modifier
                    .padding(top = 16.dp)
                    .width(200.dp),
                color = LocalColors.current.auxiliaryText,
                textAlign = TextAlign.Center,
                style = font12Weight400,
            )
        }
    }
}
