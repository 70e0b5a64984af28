/*
 * Two 48dp title bars. TopBar has an optional back arrow and a choice of background, while
 * CommonTopBar always shows a return icon and has no background of its own. In both, the title is
 * centred across the full width, independent of the icon, and the icon calls the caller's back
 * action.
 */
package com.dravorix.ui.compoents

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dravorix.ui.R
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font16Weight600

/**
 * A 48dp bar with an optional back arrow at the start and a centred title.
 */
@Composable
fun TopBar(
    modifier: Modifier = Modifier,
    title: String = "",
    showBack: Boolean = true,
    isGrayStyle: Boolean = false,
    onBack: () -> Unit = {}
) {
    val colors = LocalColors.current
    // contentAlignment centres the title over the whole bar, so the title does not shift when the
    // arrow is hidden.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(if (isGrayStyle) colors.weakBackground else colors.background),
        contentAlignment = Alignment.Center
    ) {
        if (showBack) {
            // padding comes before size and clickable, so only the 24dp icon takes taps, not its
            // 12dp inset.
            Image(
                painter = painterResource(R.drawable.ic_arrow_back),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 12.dp)
                    .size(24.dp)
                    .clickable(onClick = onBack)
            )
        }
        // The default empty title draws nothing visible.
        Text(text = title, color = colors.mainText, style = font16Weight600)
    }
}

/**
 * The top bar of the account pages: a return icon and a title.
 */
@Composable
fun CommonTopBar(
    onBack: () -> Unit,
    title: String = ""
) {
    val colors = LocalColors.current
    // Sets no background, so whatever lies behind the bar shows through.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.ic_return),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 12.dp)
                .size(24.dp)
                .clickable(onClick = onBack)
        )
        Text(text = title, color = colors.mainText, style = font16Weight600)
    }
}
