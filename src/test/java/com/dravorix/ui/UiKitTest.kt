/*
 * Renders shared UI kit pieces under Robolectric through a compose rule, wrapped by composeHost's
 * RuleChain, and checks the annotated-string helper. The first test themes a column holding
 * TopBar, ErrorPage and LoadingDialog, finds each text by its string resource, clicks retry and
 * checks a toast. The second test checks placeholder substitution and the range of each tagged
 * text.
 */
package com.dravorix.ui

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.SpanStyle
import androidx.test.core.app.ApplicationProvider
import com.dravorix.ui.common.ErrorPage
import com.dravorix.ui.common.LoadingDialog
import com.dravorix.ui.compoents.ChildDesign
import com.dravorix.ui.compoents.TopBar
import com.dravorix.ui.compoents.toAnnotatedStringParameters
import com.dravorix.ui.compoents.showToast
import com.dravorix.ui.theme.AppTheme
import com.hjq.toast.Toaster
import org.junit.Assert.assertEquals
import com.dravorix.domain.composeHost
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UiKitTest {

    /**
     * The rule is private and is reached only through chain, so whatever composeHost wraps around
     * it runs for every test.
     */
    private val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = composeHost(rule)

    @Test
    fun themedScreenShowsResourceTextsAndToast() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // showToast goes through Toaster, so Toaster is set up with the application before the
        // content is shown.
        Toaster.init(app)
        var retries = 0
        rule.setContent {
            AppTheme {
                Column {
                    TopBar(title = "Orders")
                    // retries counts clicks, so the test can see that onRetry ran exactly once.
                    ErrorPage(onRetry = { retries++ })
                    LoadingDialog(visible = true)
                }
            }
        }
        rule.onNodeWithText("Orders").assertExists()
        rule.onNodeWithText(app.getString(R.string.something_went_wrong_please_try_again_later)).assertExists()
        rule.onNodeWithText(app.getString(R.string.loading_action)).assertExists()
        // The retry button is found by its resource text, so the test follows any change to that
        // string.
        rule.onNodeWithText(app.getString(R.string.try_again)).performClick()
        assertEquals(1, retries)

        // ShadowToast records the latest toast shown, so the check reads exactly what the helper
        // displayed.
        showToast(R.string.this_format_is_not_supported_for_playback_at_the_moment)
        assertEquals(
            app.getString(R.string.this_format_is_not_supported_for_playback_at_the_moment),
            ShadowToast.getTextOfLatestToast()
        )
    }

    @Test
    fun placeholdersBecomeTaggedTexts() {
        val text = "Agree to %1\$s and %2\$s.".toAnnotatedStringParameters(
            ChildDesign("Terms", SpanStyle(), "terms"),
            ChildDesign("Privacy", SpanStyle(), null)
        )
        assertEquals("Agree to Terms and Privacy.", text.text)
        val tags = text.getStringAnnotations(0, text.length)
        // "Agree to " is nine characters, so "Terms" spans 9 to 14 (end exclusive). The Privacy
        // child has a null tag and adds no annotation, which leaves a single entry.
        assertEquals(listOf(Triple("terms", 9, 14)), tags.map { Triple(it.tag, it.start, it.end) })
        // A translation may put the second placeholder first.
        assertEquals("B, A", "%2\$s, %1\$s".toAnnotatedStringParameters(
            ChildDesign("A", SpanStyle(), null), ChildDesign("B", SpanStyle(), null)).text)
    }
}
