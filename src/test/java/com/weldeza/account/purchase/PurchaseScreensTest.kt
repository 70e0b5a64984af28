/*
 * Composes the paywall, order and benefit routes against ShopStub. The rule chain's block makes
 * the shop and one CustomICardRepository, which both the paywall's product loader and buyer() use.
 * paywall() builds the model and also sets the content, so a test calls it at most once. A test
 * that needs an account signs up before calling it.
 */
package com.weldeza.account.purchase

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import com.alibaba.fastjson.JSONObject
import com.dravorix.data.utils.SourceTracker
import com.dravorix.domain.CustomGooglePurchase
import com.dravorix.domain.GooglePurchaseUseCase
import com.dravorix.domain.ProductLoadUseCase
import com.dravorix.domain.ShopStub
import com.dravorix.domain.shows
import com.dravorix.domain.composeHost
import com.dravorix.domain.offMain
import com.dravorix.domain.runMainUntil
import com.dravorix.domain.repository.CustomICardRepository
import com.dravorix.ui.theme.AppTheme
import com.weldeza.account.usecase.ProductReportUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The paywall, its Buy, and the order and benefit pages of a signed-in account, on the stubs/ server. */
@Config(qualifiers = "w411dp-h960dp")
@RunWith(RobolectricTestRunner::class)
class PurchaseScreensTest {
    private val rule = createComposeRule()
    private lateinit var shop: ShopStub
    /**
     * Shared by every use case built in a test, so product loading and buying see the same cart.
     */
    private lateinit var cart: CustomICardRepository

    @get:Rule
    val chain: RuleChain = composeHost(rule) {
        shop = ShopStub()
        runBlocking { shop.reset() }
        cart = CustomICardRepository(CustomGooglePurchase(shop.context), shop.account, shop.network, shop.guests)
    }

    @After
    fun tearDown() = shop.stop()

    /**
     * Returns a new purchase use case over the shared cart on each call.
     */
    private fun buyer() = GooglePurchaseUseCase(shop.account, cart, SourceTracker(shop.context), shop.guests)

    private fun paywall(): ProductViewModel {
        val model = ProductViewModel(ProductLoadUseCase(shop.account, cart), buyer(),
            SavedStateHandle(mapOf("source" to "")), shop.cache, shop.account, ProductReportUseCase())
        rule.setContent {
            AppTheme { ProductRoute(model = model, toLogin = {}, toMain = {}, onBack = {}) }
        }
        // Returns only once the "1 Month" SKU shows, so callers can click it straight away.
        runMainUntil { rule.shows("1 Month") }
        return model
    }

    @Test
    fun paywallShowsTheServerSkusAndTheLoginLink() {
        paywall()
        rule.onNodeWithText("Login").assertExists()
        // These names and prices come from the server's SKU list.
        rule.onNodeWithText("Lifetime").assertExists()
        rule.onNodeWithText("1 Year").assertExists()
        rule.onNodeWithText("$49.99").assertExists()
        // The Lifetime card's struck-through reference price, from the catalogue.
        rule.onNodeWithText("$99.99").assertExists()
    }

    @Test
    fun buyOnThePaywallEndsInTheStoreUnavailableMessage() {
        // Signs up first so the purchase runs for an account.
        offMain { shop.signUp("shop@mail.test") }
        val model = paywall()
        rule.onNodeWithText("1 Month").performClick()
        runMainUntil { ShadowToast.getTextOfLatestToast() == "Failed to connect to the app store" }
        // After the failure, the model must clear its loading flag again.
        runMainUntil { !model.state.value.purchaseLoading }
    }

    @Test
    fun orderPageOfAnAccountWithNoOrdersShowsNoData() {
        offMain { shop.signUp("shop@mail.test") }
        val model = OrderViewModel(shop.account, shop.guests)
        rule.setContent {
            AppTheme { OrderRoute(Modifier, model, onBack = {}) }
        }
        // A signed-up account with no orders gets the empty-list text.
        runMainUntil { rule.shows("No data") }
    }

    @Test
    fun orderPageShowsEachOrdersPlanAndNumber() {
        offMain { shop.signUp("shop@mail.test") }
        // Added straight to the account on the server after sign-up; the page must show both its
        // number and its plan name.
        shop.server.account("shop@mail.test").orders.add(JSONObject().apply { put("order_no", "O7"); put("sku_name", "Lifetime") })
        val model = OrderViewModel(shop.account, shop.guests)
        rule.setContent {
            AppTheme { OrderRoute(Modifier, model, onBack = {}) }
        }
        runMainUntil { rule.shows("O7") }
        rule.onNodeWithText("Lifetime").assertExists()
    }

    @Test
    fun benefitPageOfAnAccountWithNoPermissionsShowsNoData() {
        offMain { shop.signUp("shop@mail.test") }
        val model = BenefitViewModel(shop.account, shop.guests, buyer())
        rule.setContent {
            AppTheme { BenefitRoute(Modifier, model, onBack = {}) }
        }
        runMainUntil { rule.shows("No data") }
    }
}
