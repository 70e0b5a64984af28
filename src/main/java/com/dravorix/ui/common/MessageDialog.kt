/*
 * Builds two stateless dialog bodies that share one card layout: a 52dp outer margin, a clipped
 * rounded background, 30dp inner side padding and 164dp-wide buttons. One shows a message with a
 * confirm button and an optional cancel button, and the other adds a bold title and offers only
 * confirm.
 */
package com.dravorix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.compoents.SecondaryButton
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font14Weight700

/**
 * A null cancelText hides the cancel button, while a null onCancel with a label still shows it as
 * a no-op.
 */
@Composable
fun MessageDialogContent(
    content: String,
    cancelText: String? = null,
    onCancel: (() -> Unit)? = {},
    confirm: String,
    onConfirm: () -> Unit = {},
) {
    // The first padding is a margin outside the clip and background, and the later paddings fall
    // inside the card: on a 360dp screen the card is 256dp wide and the text area is 196dp.
    Column(
        modifier = Modifier
            .padding(horizontal = 52.dp)
            .clip(shape = RoundedCornerShape(16.dp))
            .background(color = LocalColors.current.background)
            .fillMaxWidth()
            .padding(top = 34.dp, bottom = 30.dp)
            .padding(horizontal = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = content,
            color = LocalColors.current.paraText,
            textAlign = TextAlign.Center,
            style = font12Weight400
        )
        // The cancel button is only shown when a cancel label is given
        cancelText?.let {
            // The handler is passed positionally and falls back to a no-op when onCancel is null.
            SecondaryButton(
                text = it, modifier = Modifier
                    .padding(top = 24.dp)
                    .width(164.dp),
                onCancel ?: {}
            )
        }
        // When shown alone, the confirm button keeps a 24dp gap below the message, and it sits
        // 10dp under the cancel button otherwise.
        PrimaryButton(
            confirm, Modifier.padding(top = if (cancelText == null) 24.dp else 10.dp).width(164.dp),
            onClick = onConfirm
        )
    }
}

/**
 * There is no cancel option, and the top padding is 27dp instead of 34dp.
 */
@Composable
fun TitledMessageDialogContent(
    title: String,
    content: String,
    confirm: String,
    onConfirm: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 52.dp)
            .clip(shape = RoundedCornerShape(16.dp))
            .background(color = LocalColors.current.background)
            .fillMaxWidth()
            .padding(top = 27.dp, bottom = 30.dp)
            .padding(horizontal = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = LocalColors.current.mainText,
            textAlign = TextAlign.Center,
            style = font14Weight700
        )
        Text(
            text = content, modifier = Modifier.padding(top = 12.dp),
            color = LocalColors.current.paraText,
            textAlign = TextAlign.Center,
            style = font12Weight400
        )
        // The button is only 10dp below the message here, against 24dp in the confirm-only
        // MessageDialogContent.
        PrimaryButton(
            confirm, Modifier.padding(top = 10.dp).width(164.dp),
            onClick = onConfirm
        )
    }
}
