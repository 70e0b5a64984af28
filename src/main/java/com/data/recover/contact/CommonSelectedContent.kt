/*
 * Draws a rounded, shadowed bar that shows how many items are selected beside a fixed-size recover
 * button, and tapping the button calls the caller's onRecover callback; the count is only
 * displayed, never checked or changed here.
 */
package com.data.recover.contact

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font14Weight400
import com.data.recover.R

@Composable
fun CommonSelectedContent(modifier: Modifier = Modifier, count: Int, onRecover: () -> Unit) {
    val context = LocalContext.current
    // Outer padding gives the bar a 16dp side and 20dp bottom margin; shadow comes before clip so
    // it is drawn outside the rounded shape, and background comes after clip so it fills only the
    // rounded 68dp-tall area.
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 20.dp)
            .shadow(2.dp, RoundedCornerShape(14.dp))
            .clip(RoundedCornerShape(14.dp))
            .fillMaxWidth()
            .height(68.dp)
            .background(LocalColors.current.background)
            .padding(horizontal = 16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
    ) {
        // Joins the raw count, a space and the localized selected label, so a count of 3 shows as
        // 3 followed by that label.
        Text(
            "$count ${context.getString(R.string.selected)}",
            color = LocalColors.current.mainText,
            style = font14Weight400
        )
        PrimaryButton(
            stringResource(R.string.recover),
            modifier = Modifier.size(120.dp, 36.dp),
            shape = RoundedCornerShape(20.dp),
            onClick = onRecover
        )
    }
}
