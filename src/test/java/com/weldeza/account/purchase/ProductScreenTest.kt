package com.weldeza.account.purchase

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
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

/** The paywall against the stubs/ server, with nobody signed in. */
@RunWith(RobolectricTestRunner::class)
class ProductScreenTest {
    private val rule = createComposeRule()
    private lateinit var shop: ShopStub

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                shop = ShopStub()
                runBlocking { shop.reset() }
                base.evaluate()
            }
        }
    }.around(rule)

    @After
    fun tearDown() = shop.stop()

    @Test
    fun paywallShowsTheServerSkusAndTheLoginLink() {
        val cart = CustomICardRepository(CustomGooglePurchase(shop.context), shop.account, shop.network, shop.guests)
        val model = ProductViewModel(ProductLoadUseCase(shop.account, cart),
            GooglePurchaseUseCase(shop.account, cart, SourceTracker(shop.context), shop.guests),
            SavedStateHandle(mapOf("source" to "")), shop.cache, shop.account, ProductReportUseCase())
        val end = System.currentTimeMillis() + 5_000
        while (model.state.value.skuState !is SkuState.Success && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        rule.setContent {
            AppTheme { ProductRoute(model = model, toLogin = {}, toMain = {}, onBack = {}) }
        }
        rule.onNodeWithText("Login").assertExists()
        rule.onNodeWithText("Lifetime").assertExists()
        rule.onNodeWithText("$49.99").assertExists()
        rule.onNodeWithText("1 Month").assertExists()
    }
}
