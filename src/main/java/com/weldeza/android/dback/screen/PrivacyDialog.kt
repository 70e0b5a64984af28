/*
 * Shows a consent dialog for the privacy policy and license agreement and moves on once the user
 * agrees. PrivacyDialog connects a Hilt-provided PrivacyViewModel to the stateless PrivacyContent,
 * and it navigates when the model's uiState flow emits Product or Main. PrivacyContent draws a
 * title, then tappable text from rememberPrivacyAndEula, then Agree and Cancel buttons. The tag
 * strings "privacy" and "termOfUse" are shared between rememberPrivacyAndEula, which attaches
 * them, and the click handler, which looks them up, so the two must stay identical.
 */
package com.weldeza.android.dback.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dravorix.data.utils.ActivityTask
import com.dravorix.ui.compoents.ChildDesign
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.compoents.SecondaryButton
import com.dravorix.ui.compoents.toAnnotatedStringParameters
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font16Weight700
import com.weldeza.android.dback.R

@Composable
fun PrivacyDialog(
    model: PrivacyViewModel = hiltViewModel(),
    onPrivacy: () -> Unit,
    onLicense: () -> Unit,
    onBack: () -> Unit,
    toProduct: () -> Unit,
    toMain: () -> Unit,
) {
    PrivacyContent(
        onPrivacy = onPrivacy,
        onLicense = onLicense,
        onAgree = model::agreePrivacy,
        onExit = {
            ActivityTask.peekLast()?.finish() ?: run {
                onBack()
                onBack()
            }
        })
    // Keyed on the flow object itself, so collection restarts only if the model exposes a
    // different flow instance. States other than Product and Main are ignored.
    LaunchedEffect(model.uiState) {
        model.uiState.collect {
            when (it) {
                SplashPageState.Product -> toProduct()
                SplashPageState.Main -> toMain()
                else -> {}
            }
        }
    }
}

@Composable
fun PrivacyContent(
    onPrivacy: () -> Unit,
    onLicense: () -> Unit,
    onAgree: () -> Unit,
    onExit: () -> Unit,
) {
    Column(
        Modifier
            .padding(horizontal = 52.dp)
            .clip(RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .background(LocalColors.current.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.notice),
            Modifier.padding(top = 20.dp),
            color = LocalColors.current.mainText,
            style = font16Weight700,
        )
        val text = rememberPrivacyAndEula()
        // The click handler gets a character offset and queries each tag over the zero-length
        // range offset..offset. The first annotation found for a tag triggers that tag's callback.
        ClickableText(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(horizontal = 21.dp),
            style = font12Weight400.copy(color = LocalColors.current.mainText),
        ) { offset ->
            text.getStringAnnotations("privacy", offset, offset).firstOrNull()?.also {
                onPrivacy()
            }
            // This check runs independently of the privacy check above. If both tags covered the
            // same offset, both callbacks would fire.
            text.getStringAnnotations("termOfUse", offset, offset).firstOrNull()?.also {
                onLicense()
            }
        }
        PrimaryButton(
            stringResource(R.string.agree),
            Modifier
                .padding(top = 23.dp)
                .size(164.dp, 44.dp),
            onClick = onAgree
        )
        // The label comes from the UI module's resources rather than this app's R.
        SecondaryButton(
            stringResource(com.dravorix.ui.R.string.cancel),
            Modifier
                .padding(top = 10.dp, bottom = 30.dp)
                .size(164.dp, 44.dp),
            onClick = onExit
        )
    }
}

@Composable
fun rememberPrivacyAndEula(): AnnotatedString {
    // The text string is expected to contain placeholders that toAnnotatedStringParameters fills
    // with the two link labels.
    val text = stringResource(R.string.privacy_content_has_parms)
    val privacyPolicy = stringResource(com.weldeza.account.R.string.privacy_policy)
    val licenseAgreement = stringResource(R.string.license_agreement)
    val primary = LocalColors.current.primary
    // The value is rebuilt only when one of the localized strings or the primary color changes,
    // for example after a locale or theme switch.
    return remember(text, licenseAgreement, privacyPolicy, primary) {
        text.toAnnotatedStringParameters(
            ChildDesign(privacyPolicy, SpanStyle(color = primary), "privacy"),
            ChildDesign(licenseAgreement, SpanStyle(color = primary), "termOfUse"),
        )
    }
}
