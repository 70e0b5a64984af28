/*
 * Lays out a card dialog in one column: the caller's title and content, a 164 by 44dp gradient box
 * that hosts the caller's update button, then a localized cancel button of the same width. The
 * dialog only wires onUpdate to that box and onDismiss to cancel.
 */
package com.dravorix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dravorix.ui.R
import com.dravorix.ui.compoents.SecondaryButton
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.LocalGradientColors

/**
 * Dialog body with slots: the title and content, the update button (its slot drawn on the primary
 * gradient, a tap calls onUpdate) and a cancel button that calls onDismiss.
 */
@Composable
fun CommonDialogContent(
    title: @Composable () -> Unit,
    content: @Composable () -> Unit = {},
    onDismiss: () -> Unit = {},
    updateButton: @Composable () -> Unit,
    onUpdate: () -> Unit,
) {
    // The 52dp padding precedes clip, so it is a margin outside the card, and the 30dp padding
    // after fillMaxWidth is inside it. On a 400dp screen the card is 296dp wide and its content
    // 236dp.
    Column(
        modifier = Modifier
            .padding(horizontal = 52.dp)
            .clip(shape = RoundedCornerShape(16.dp))
            .background(color = LocalColors.current.background)
            .fillMaxWidth()
            .padding(30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        title()
        content()
        // The 22dp corners are half the 44dp height, so the gradient fills a pill, and the whole
        // box, not just the slot's content, takes the tap.
        Box(
            modifier = Modifier
                .padding(top = 24.dp)
                .width(164.dp)
                .height(44.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(LocalGradientColors.current.primary)
                .clickable(onClick = onUpdate),
            contentAlignment = Alignment.Center
        ) {
            updateButton()
        }
        // Cancel sits 10dp under the update box and has the same 164dp width.
        SecondaryButton(stringResource(R.string.cancel), Modifier.padding(top = 10.dp).width(164.dp), onDismiss)
    }
}
