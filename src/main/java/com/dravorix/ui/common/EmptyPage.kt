/*
 * Shows a centered empty-content placeholder with a fixed illustration above a caller-supplied
 * message. It appears centered only when the caller's modifier gives the column room, for example
 * with fillMaxSize.
 */
package com.dravorix.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dravorix.ui.R
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font14Weight400

@Composable
fun EmptyPage(
    modifier: Modifier = Modifier,
    text: String
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The null content description marks the image as decorative, so accessibility services
        // skip it and read only the message.
        Image(
            painter = painterResource(id = R.drawable.ic_empty_page),
            contentDescription = null,
            modifier = Modifier.size(200.dp)
        )
        // The color comes from LocalColors.current, so the message follows the color set provided
        // by the surrounding theme.
        Text(
            modifier = Modifier.padding(top = 20.dp),
            text = text,
            color = LocalColors.current.paraText,
            style = font14Weight400,
            textAlign = TextAlign.Center
        )
    }
}
