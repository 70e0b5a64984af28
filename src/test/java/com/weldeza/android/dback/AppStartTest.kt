/*
 * Launches MainActivity against a StubServer on a free port and checks that Agree on the privacy
 * dialog leads to a page offering Login.
 */
package com.weldeza.android.dback

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.meltevel.android.httpclient.APIClient
import com.dravorix.domain.shows
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** The start as the program joins it: App, MainActivity, splash, privacy and the paywall, on the stubs/ server. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Port 0 picks a free port. The property is set when the field is created, before the rule
     * launches the activity.
     */
    private val server = StubServer(0).start().also { System.setProperty(APIClient.STUB_SERVER, it.url()) }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        // Cleared so that a later test does not point at this server once it is stopped.
        System.clearProperty(APIClient.STUB_SERVER)
        server.stop()
    }

    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.shows(text) }

    @Test
    fun firstStartAsksPrivacyAndAgreeOpensThePaywall() {
        waitForText("Agree")
        rule.onNodeWithText("Agree").performClick()
        waitForText("Login")
    }
}
