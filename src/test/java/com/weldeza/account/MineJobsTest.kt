/*
 * Runs the account screens in Compose under Robolectric against ShopStub. Each test seeds the shop
 * first (sign-up, guest, permissions), then builds its view model from the shop's account, guest
 * and network objects. It sets the content once and drives it by clicking text and waiting with
 * runMainUntil until the expected text shows. The shop is made in the block handed to composeHost
 * and stopped in tearDown, so every test starts from a freshly reset shop.
 */
package com.weldeza.account

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.dravorix.data.utils.SourceTracker
import com.dravorix.domain.CustomGooglePurchase
import com.dravorix.domain.GooglePurchaseUseCase
import com.dravorix.domain.ShopStub
import com.dravorix.domain.shows
import com.dravorix.domain.composeHost
import com.dravorix.domain.offMain
import com.dravorix.domain.runMainUntil
import com.dravorix.domain.repository.CustomICardRepository
import com.dravorix.domain.review.GooglePlayInnerAppHelper
import com.dravorix.ui.theme.AppTheme
import com.weldeza.account.login.LoginRoute
import com.weldeza.account.login.LoginViewModel
import com.weldeza.account.login.LogoutConfirmViewModel
import com.weldeza.account.login.LogoutDialog
import com.weldeza.account.mine.MineRoute
import com.weldeza.account.mine.MineViewModel
import com.weldeza.account.navigation.AccountRoutes
import com.weldeza.account.navigation.accountNavGraph
import com.weldeza.account.usecase.CheckUpdateUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Mine (user centre), About, the rate dialog and sign-in as their routes compose them, on the stubs/ server. */
// Tall enough that the Mine list and the About links are all on screen.
@Config(qualifiers = "w411dp-h960dp")
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * Handed to composeHost rather than annotated itself, so it runs inside the chain whose block
     * also builds the shop.
     */
    private val rule = createComposeRule()
    /**
     * Set only in the chain's block. tearDown and mineModel read it, and as a lateinit it throws
     * if read before that block has run.
     */
    private lateinit var shop: ShopStub

    @get:Rule
    val chain: RuleChain = composeHost(rule) {
        // A new ShopStub for each test, reset inside runBlocking so setup has finished before the
        // test body seeds it.
        shop = ShopStub()
        runBlocking { shop.reset() }
    }

    @After
    fun tearDown() = shop.stop()

    /**
     * Builds a new MineViewModel whose cart and purchase use case share the shop's account and
     * guest objects, so what a test seeds on the shop is what the model loads; each test calls it
     * only after seeding.
     */
    private fun mineModel(): MineViewModel {
        val cart = CustomICardRepository(CustomGooglePurchase(shop.context), shop.account, shop.network, shop.guests)
        return MineViewModel(CheckUpdateUseCase(), shop.account, shop.benefits, shop.guests,
            GooglePurchaseUseCase(shop.account, cart, SourceTracker(shop.context), shop.guests))
    }

    @Test
    fun mineShowsTheAccountAndItsPlanThenLogOutReturnsToTheGuest() {
        // The screen must fall back to this guest after logout; its tourists code is awaited
        // below.
        val guest = runBlocking { shop.startGuest() }
        runBlocking { shop.signUp("mine@mail.test") }
        // Gives the new account licence "4" with failureTime 1_900_000_000_000. The Mine card
        // prints that number unchanged, as the "Valid until t1900000000000" check below shows.
        shop.seedPermission(shop.server.account("mine@mail.test"), "4", failureTime = 1_900_000_000_000)
        val model = mineModel()
        val logout = LogoutConfirmViewModel(shop.client)
        // Compose state, so flipping it recomposes the single setContent and swaps the Mine route
        // for the logout dialog and back.
        var logoutOpen by mutableStateOf(false)
        rule.setContent {
            AppTheme {
                if (logoutOpen) LogoutDialog(logout, onBack = { logoutOpen = false })
                else MineRoute(model = model, toOrder = {}, toFeedback = {}, toAbout = {}, toLogin = {},
                    toLogoutDialog = { logoutOpen = true }, toSetRecoverPath = {}, toBenefit = {},
                    toProduct = {}, toGuestInfo = {}, toMain = {})
            }
        }
        // The email shows that the account loaded, and "VIP plan" shows that the seeded permission
        // did.
        runMainUntil { rule.shows("mine@mail.test") && rule.shows("VIP plan") }
        rule.onNodeWithText("Valid until t1900000000000").assertExists()
        rule.onNodeWithText("Renew").assertExists()

        // This click hits the Mine entry. toLogoutDialog sets logoutOpen, so the Mine route leaves
        // the tree and the next click can only hit the dialog's own "Log out". onNodeWithText
        // matches whole text, so the dialog's question does not clash with it.
        rule.onNodeWithText("Log out").performClick()
        runMainUntil { rule.shows("Log out of this account?") }
        rule.onNodeWithText("Log out").performClick()
        // The guest code can show only after the dialog has called onBack, because the Mine route
        // is composed only while logoutOpen is false.
        runMainUntil { rule.shows(guest.touristsCode) && rule.shows("Free plan") }
        // A guest gets the sign-in and bind entries instead of the account's email.
        rule.onNodeWithText("Log in").assertExists()
        rule.onNodeWithText("Bind account").assertExists()
        rule.onNodeWithText("mine@mail.test").assertDoesNotExist()
    }

    @Test
    fun renewOnAnExpiredPlanEndsInTheStoreUnavailableMessage() {
        runBlocking { shop.signUp("expired@mail.test") }
        // status = 2 with no failureTime; the card shows it as "Expired VIP plan". No guest is
        // started in this test.
        shop.seedPermission(shop.server.account("expired@mail.test"), "4", status = 2)
        val model = mineModel()
        rule.setContent {
            AppTheme {
                MineRoute(model = model, toOrder = {}, toFeedback = {}, toAbout = {}, toLogin = {},
                    toLogoutDialog = {}, toSetRecoverPath = {}, toBenefit = {}, toProduct = {},
                    toGuestInfo = {}, toMain = {})
            }
        }
        runMainUntil { rule.shows("Expired VIP plan") }
        // Renew runs a purchase through GooglePurchaseUseCase, and the latest toast text is polled
        // until it is the store message.
        rule.onNodeWithText("Renew").performClick()
        // No store here: the renew purchase ends in the billing stand-in's unpaid answer.
        runMainUntil { ShadowToast.getTextOfLatestToast() == "Failed to connect to the app store" }
    }

    @Test
    fun aboutShowsTheVersionAndItsLinksAndRateStarsLeadToReviewOrFeedback() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Robolectric's package info is writable, so this sets the version name that the About
        // page prints as "Version:2.5.1".
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.5.1"
        // As MainActivity does at start; with no store the review request fails on its own path.
        GooglePlayInnerAppHelper.initInnerReview()
        // Blocks until the helper has logged its failed init under the DBack tag, so the rate
        // dialog below runs only after that request has ended.
        runMainUntil { ShadowLog.getLogsForTag("DBack").any { it.msg == "init: get reviewInfo failed" } }

        // Records each callback the graph makes: links opened, feedback entries and backs.
        val urls = mutableListOf<String>()
        var feedback = 0
        var backs = 0
        // Assigned inside setContent. rate() and the last step use it and navigate on the UI
        // thread.
        lateinit var nav: NavHostController
        rule.setContent {
            nav = rememberNavController()
            AppTheme {
                // Starts the graph on About rather than on its usual start route.
                NavHost(nav, AccountRoutes.About.route) {
                    // onBack both counts and pops, so each back taken by a page or dialog in the
                    // graph adds one to backs.
                    accountNavGraph(Modifier, onBack = { backs++; nav.popBackStack() }, onActionView = { urls += it },
                        onLoginSuccess = {}, onExitFeedbackDialog = {}, toLogin = {}, toMain = {}, toOrder = {},
                        toFeedback = { feedback++ }, toAbout = {}, toLogoutDialog = {}, toSetRecoverPath = {},
                        toBenefit = {}, toProduct = {}, toGuestInfo = {}, toBindInputDialog = {},
                        toBindDialog = { _, _, _ -> })
                }
            }
        }
        rule.onNodeWithText("Version:2.5.1").assertExists()
        rule.onNodeWithText("Visit our website").performClick()
        rule.onNodeWithText("Privacy Policy").performClick()
        rule.onNodeWithText("Terms of Use").performClick()
        // One URL per click, in click order, so each link calls onActionView exactly once.
        assertEquals(listOf("https://www.company.example", "https://www.company.example/company/privacy-policy/",
            "https://www.company.example/company/terms-conditions/"), urls)

        // Opens the rate dialog, clicks the stars-th clickable node inside it, submits, and waits
        // for Submit to disappear. For example, rate(4) clicks index 3, which relies on the stars
        // being the dialog's first clickable nodes.
        fun rate(stars: Int) {
            rule.runOnUiThread { nav.navigate(AccountRoutes.RateApp.route) }
            runMainUntil { rule.shows("Submit") }
            // hasAnyAncestor(isDialog()) keeps out the nodes of the About page lying beneath the
            // dialog.
            rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[stars - 1].performClick()
            rule.onNodeWithText("Submit").performClick()
            runMainUntil { !rule.shows("Submit") }
        }
        // High stars close the dialog after the review request, which has nothing to show here.
        rate(4)
        assertEquals(1, backs)
        assertEquals(0, feedback)
        // With two stars, backs goes from 1 to 2 and feedback from 0 to 1, so a low rating both
        // closes the dialog and asks for feedback.
        rate(2)
        assertEquals(2, backs)
        assertEquals(1, feedback)
        // The feedback page's leave dialog: its confirm button closes it and leaves the page.
        rule.runOnUiThread { nav.navigate(AccountRoutes.FeedbackReturnTipDialog.route) }
        rule.onNodeWithText("OK").performClick()
        // backs goes from 2 to 4, so the single OK click calls onBack twice.
        assertEquals(4, backs)
    }

    @Test
    fun signInShowsTheCodesMessagesAndIgnoresEmptyFields() {
        // Signs up and logs out off the main thread, leaving an account that exists but is not
        // signed in.
        offMain { shop.signUp("tip@mail.test"); shop.account.logout() }
        val model = LoginViewModel(shop.account)
        rule.setContent {
            AppTheme { LoginRoute(Modifier, model, onSignUp = {}, onForgetPassword = {}, onLoginSuccess = {}, onBack = {}) }
        }
        // With a field empty the button does nothing: no format check, no call.
        rule.onNodeWithText("SIGN IN").performClick()
        // waitForIdle lets any work started by the click settle before the message is checked as
        // absent.
        rule.waitForIdle()
        assertFalse(rule.shows("Please enter a valid email address"))
        // Taken in screen order: the first field with a set-text action is the email, the second
        // the password.
        val fields = rule.onAllNodes(hasSetTextAction())
        // An address without a domain, with both fields now filled, so the click reaches the
        // format check.
        fields[0].performTextInput("tip")
        fields[1].performTextInput("wrong")
        rule.onNodeWithText("SIGN IN").performClick()
        runMainUntil { rule.shows("Please enter a valid email address") }
        // Appended to the existing text, so the email field now holds the signed-up address while
        // the password is still wrong.
        fields[0].performTextInput("@mail.test")
        rule.onNodeWithText("SIGN IN").performClick()
        runMainUntil { rule.shows("Please enter the correct password") }
    }
}
