/*
 * Draws a rounded, shadowed bottom bar that shows how many items are selected and their total
 * size, with a recover button on the right. It reads only selectNum and size from SelectState, and
 * type plays no part here. The caller owns the selection and passes a new SelectState to refresh
 * both labels. Tapping the button only invokes onRecover, so any recovery work stays with the
 * caller.
 */
package com.data.recover.media

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font14Weight400
import com.data.recover.R
import com.data.recover.utils.FileSizeUtil

@Composable
fun ScanSelectedContent(selectState: SelectState, modifier: Modifier = Modifier, onRecover: () -> Unit) {

    val context = LocalContext.current
    // Modifier order matters here. The two outer paddings act as margins around the card, and the
    // shadow is drawn before clip so it is not cut away. The background follows clip so it takes
    // the rounded corners, and the last padding insets the content horizontally.
    Row(
        modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 20.dp)
            .shadow(2.dp, RoundedCornerShape(14.dp))
            .clip(RoundedCornerShape(14.dp))
            .fillMaxWidth()
            .height(68.dp)
            .background(LocalColors.current.background)
            .padding(16.dp, 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The count and the label are joined with one space, so a selectNum of 3 gives "3 "
            // followed by the localized selected string.
            Text(
                "${selectState.selectNum} ${context.getString(R.string.selected)}",
                color = LocalColors.current.mainText,
                style = font14Weight400
            )
            Text(
                FileSizeUtil.formatFileSize(selectState.size),
                modifier = Modifier.padding(top=5.dp),
                color = LocalColors.current.primary,
                style = font12Weight400
            )
        }
        // The button has a fixed 120 by 36 dp size, and the bar's SpaceBetween arrangement pushes
        // it to the right edge.
        PrimaryButton(
            stringResource(R.string.recover),
            Modifier.size(120.dp,36.dp),
            RoundedCornerShape(20.dp),
            onClick = onRecover
        )
    }

}
