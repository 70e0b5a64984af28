/*
 * Draws a fixed-size rounded loading box with a themed spinner above a dimmed localized label. The
 * composable is stored as a lambda on a singleton, so callers pass the same instance to any
 * content slot, and its colors and string are resolved from wherever it composes.
 */
package com.dravorix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dravorix.ui.R
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400

// Content of the loading dialog: a spinner above a "loading" label in a rounded box
object LoadingDialogContent {
    /**
     * The box is 108dp square with top-aligned content: 22dp padding plus the 44dp spinner ends at
     * 66dp, and 16dp more puts the label at 82dp, leaving it 26dp inside the clip.
     */
    val content: @Composable () -> Unit = {
        Column(
            modifier =
                Modifier
                    .clip(shape = RoundedCornerShape(12.dp))
                    .background(color = LocalColors.current.background)
                    .size(108.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Padding precedes size, so the 44dp is the spinner's own size and the 22dp gap sits
            // outside it.
            CircularProgressIndicator(
                color = LocalColors.current.primary,
                strokeWidth = 4.dp,
                modifier =
                    Modifier
                        .padding(top = 22.dp)
                        .size(44.dp),
            )
            // The label uses the main text color at 60% alpha.
            Text(
                text = stringResource(R.string.loading_action),
                color = LocalColors.current.mainText.copy(alpha = 0.6f),
                style = font12Weight400,
                modifier = Modifier.padding(top = 16.dp),
            )
        }
    }
}
