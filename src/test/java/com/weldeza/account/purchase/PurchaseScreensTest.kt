package com.weldeza.account.purchase

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.dravorix.data.utils.SourceTracker
import com.dravorix.domain.CustomGooglePurchase
import com.dravorix.domain.GooglePurchaseUseCase
import com.dravorix.domain.ProductLoadUseCase
import com.dravorix.domain.ShopStub
import com.dravorix.domain.repository.CustomICardRepository
import com.dravorix.ui.theme.AppTheme
import com.weldeza.account.usecase.ProductReportUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The paywall's Buy and the order and benefit pages of a signed-in account, on the stubs/ server. */
@Config(qualifiers = "w411dp-h960dp")
@RunWith(RobolectricTestRunner::class)
class PurchaseScreensTest {
    private val rule = createComposeRule()
    private lateinit var shop: ShopStub
    private lateinit var cart: CustomICardRepository

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                shop = ShopStub()
                runBlocking { shop.reset() }
                runBlocking { shop.signUp("shop@mail.test") }
                cart = CustomICardRepository(CustomGooglePurchase(shop.context), shop.account, shop.network, shop.guests)
                base.evaluate()
            }
        }
    }.around(rule)

    @After
    fun tearDown() = shop.stop()

    /** Runs the main looper, its clock included, until [done]; fails after 15 s. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun buyer() = GooglePurchaseUseCase(shop.account, cart, SourceTracker(shop.context), shop.guests)

    @Test
    fun buyOnThePaywallEndsInTheStoreUnavailableMessage() {
        val model = ProductViewModel(ProductLoadUseCase(shop.account, cart), buyer(),
            SavedStateHandle(mapOf("source" to "")), shop.cache, shop.account, ProductReportUseCase())
        rule.setContent {
            AppTheme { ProductRoute(model = model, toLogin = {}, toMain = {}, onBack = {}) }
        }
        until { shows("1 Month") }
        rule.onNodeWithText("1 Month").performClick()
        until { ShadowToast.getTextOfLatestToast() == "Failed to connect to the app store" }
        until { !model.state.value.purchaseLoading }
    }

    @Test
    fun orderPageOfAnAccountWithNoOrdersShowsNoData() {
        val model = OrderViewModel(shop.account, shop.guests)
        rule.setContent {
            AppTheme { OrderRoute(Modifier, model, onBack = {}) }
        }
        until { shows("No data") }
    }

    @Test
    fun benefitPageOfAnAccountWithNoPermissionsShowsNoData() {
        val model = BenefitViewModel(shop.account, shop.guests, buyer())
        rule.setContent {
            AppTheme { BenefitRoute(Modifier, model, onBack = {}) }
        }
        until { shows("No data") }
    }
}
