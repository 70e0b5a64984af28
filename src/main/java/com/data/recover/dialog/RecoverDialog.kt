/*
 * Builds the Compose card bodies for a data recovery flow. One is a result card with an icon, a
 * title, a message and two stacked buttons. The other is an in-progress card with a heading, a
 * looping Lottie animation and a wait notice. Both cards use the same outer shape: a 52dp side
 * margin, a 16dp rounded clip and the theme background, with inner padding inside. The result card
 * takes all its text and callbacks from the caller, while the in-progress card reads its strings
 * and animation from app resources. Neither one shows or dismisses a dialog itself.
 */
package com.data.recover.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.compoents.SecondaryButton
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.font16Weight700
import com.dravorix.ui.theme.font20Weight700
import com.data.recover.R

@Composable
fun RecoverResultDialogContent(
    iconRes: Int,
    title: String,
    content: String,
    cancel: String,
    onCancel: () -> Unit,
    confirm: String,
    onConfirm: () -> Unit
) {
    // Modifier order matters here. The 52dp margin comes before the clip, so it stays outside the
    // rounded card, and the later padding sits inside the background. On a 360dp screen the card
    // is 256dp wide and its content is 192dp, so the 164dp buttons fit.
    Column(
        modifier = Modifier
            .padding(horizontal = 52.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(LocalColors.current.background)
            .fillMaxWidth()
            .padding(top = 37.dp, bottom = 30.dp)
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null description marks the icon as decorative, so screen readers rely on the title
        // text.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(50.dp)
        )
        Text(
            text = title,
            modifier = Modifier.padding(top = 20.dp),
            style = font16Weight700,
            color = LocalColors.current.mainText,
            textAlign = TextAlign.Center,
        )
        Text(
            text = content,
            modifier = Modifier.padding(top = 8.dp),
            style = font12Weight400,
            color = LocalColors.current.paraText,
            textAlign = TextAlign.Center,
        )
        // Both buttons have a fixed width of 164dp, so they line up whatever their labels are.
        // Cancel is placed above confirm.
        SecondaryButton(
            text = cancel,
            modifier = Modifier
                .padding(top = 14.dp)
                .width(164.dp),
            onClick = onCancel
        )
        PrimaryButton(
            text = confirm,
            modifier = Modifier
                .padding(top = 10.dp)
                .width(164.dp),
            onClick = onConfirm
        )
    }
}
@Composable
fun RecoveringAnimation(modifier: Modifier, rawRes: Int) {
    // The composition is null until the raw resource loads, and nothing is drawn until then.
    val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(rawRes))
    // With IterateForever, the animation loops for as long as this composable stays in the
    // composition.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        iterations = LottieConstants.IterateForever,
    )
    // Progress is passed as a lambda so that the animated state is read when drawing, not during
    // composition.
    LottieAnimation(composition = composition, progress = { progress }, modifier = modifier)
}
@Composable
fun RecoveringDialogContent() {
    // This card has no inner horizontal padding, so the heading and animation are centred across
    // the full card width.
    Column(
        modifier = Modifier
            .padding(horizontal = 52.dp)
            .clip(RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .background(LocalColors.current.background)
            .padding(top = 32.dp, bottom = 45.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.data_recovering),
            style = font20Weight700,
            color = LocalColors.current.mainText,
        )
        RecoveringAnimation(
            modifier = Modifier
                .padding(top = 24.dp)
                .size(181.dp, 213.dp),
            rawRes = R.raw.ic_recovering_anim
        )
        // The 28dp side padding narrows the width the notice wraps in, and the 12dp top padding is
        // its gap below the animation.
        Text(
            text = stringResource(id = R.string.it_may_take_a_few_seconds_please_don_t_quit_the_app),
            modifier = Modifier
                .padding(horizontal = 28.dp)
                .padding(top = 12.dp),
            style = font14Weight400,
            color = LocalColors.current.mainText,
            textAlign = TextAlign.Center
        )
    }
}
