/*
 * Shows a rating dialog and acts on the chosen star count. RateRoute keeps the count, where 0
 * means no star is picked, and builds the click, close and submit handlers. RateScreen draws the
 * card with five stars, a submit button and a close icon. RatingStar draws one star. On submit,
 * three or more stars start an in-app review on the last tracked activity and close the dialog;
 * fewer stars close it and open feedback.
 */
package com.weldeza.account.rate

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dravorix.data.utils.ActivityTask
import com.dravorix.domain.review.GooglePlayInnerAppHelper
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font16Weight700
import com.weldeza.account.R

@Composable
fun RateRoute(
    onBack: () -> Unit,
    toFeedback: () -> Unit
) {
    // Selected star count, from 0 to 5; it lives only as long as this composable stays in the
    // composition.
    val state = remember { mutableIntStateOf(0) }
    // Tapping the currently selected star again clears the rating
    val onItemClick: (index: Int) -> Unit = { index ->
        state.intValue = if (state.intValue == index + 1) 0 else index + 1
    }
    // Reports the close event before leaving, so the event is recorded whether or not the caller's
    // onBack removes this screen.
    val onClose: () -> Unit = {
        EventReport("Rate","Close")
        onBack()
    }
    val onSubmit: () -> Unit = {
        if (state.intValue >= 0) {
            EventReport("Rate","Submit")
            // Three is the threshold: a 3-star rating goes to the store review, while a 2-star
            // rating goes to feedback.
            if (state.intValue >= 3) {
                // If no activity is tracked, peekLast yields null and the review is skipped, but
                // the dialog still closes below.
                ActivityTask.peekLast()?.let {
                    GooglePlayInnerAppHelper.innerReview(it)
                }
                onBack()
            } else {
                // The dialog is dismissed first, and only then is the feedback screen opened.
                onBack()
                toFeedback()
            }
        }
    }
    // Only the current count and the handlers go down, so RateScreen holds no state of its own.
    RateScreen(state.intValue, onItemClick, onClose, onSubmit)
}

@Composable
private fun RateScreen(
    hasGrade: Int,
    onItemClick: (index: Int) -> Unit,
    onClose: () -> Unit,
    onSubmit: () -> Unit
) {
    // A Box lets the close icon sit over the top-right corner of the column instead of taking its
    // own row.
    Box(contentAlignment = Alignment.TopStart, modifier = Modifier
        .clip(shape = RoundedCornerShape(16.dp))
        .background(Color.White)
        .width(270.dp)) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.rate_d_back_for_android),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 27.dp),
                color = LocalColors.current.mainText,
                style = font16Weight700
            )

            Text(
                text = stringResource(id = R.string.rate_hint),
                modifier = Modifier
                    .padding(horizontal = 32.dp)
                    .padding(top = 10.dp),
                color = LocalColors.current.paraText,
                textAlign = TextAlign.Center,
                style = font12Weight400
            )

            LazyRow(modifier = Modifier.padding(top = 24.dp, bottom = 32.dp)) {
                // Each index runs from 0 to 4, and a star is lit when the count is at least
                // index+1. For example, a count of 3 lights indices 0, 1 and 2.
                items(5) {
                    RatingStar(
                        it,
                        hasGrade >= it + 1,
                        onItemClick,
                        modifier = Modifier.padding(end = 10.dp)
                    )
                }
            }
            // Submit is disabled at count 0, so the button cannot send an empty rating.
            PrimaryButton(
                text = stringResource(id = R.string.submit),
                enabled = hasGrade != 0,
                modifier = Modifier
                    .padding(bottom = 30.dp)
                    .width(164.dp),
                onClick = onSubmit
            )
        }
        // It is declared after the Column, so it is drawn on top of it and receives taps in that
        // corner.
        Image(
            painterResource(id = R.drawable.ic_close_x2),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 10.dp, end = 10.dp)
                .size(24.dp)
                .clickable(onClick = onClose)
        )
    }
}

/**
 * star is the zero-based index passed back to onItemClick. hasGrade only chooses between the
 * filled and the grey drawable.
 */
@Composable
fun RatingStar(
    star: Int,
    hasGrade: Boolean,
    onItemClick: (index: Int) -> Unit,
    modifier: Modifier
) {
    val image = if (hasGrade) R.drawable.ic_rating_selected else R.drawable.ic_star_grey
    // The caller's end padding comes before clickable, so the 10dp gap between stars is outside
    // the 30dp tap area.
    Image(
        painter = painterResource(image),
        contentDescription = null,
        modifier = modifier
            .clickable { onItemClick(star) }
            .size(30.dp)
    )
}
