/*
 * Checks the paywall path when no Play store is present: products load from the stub server's
 * SKUs, and a purchase ends unpaid. setUp builds a fresh ShopStub, clears its kept guest and joins
 * a CustomICardRepository over CustomGooglePurchase with the stub's account, network and guest
 * repositories. Each test calls the product and purchase use cases on that cart. tearDown signs
 * out and stops the server, so the next test starts signed out.
 */
package com.dravorix.domain

import com.dravorix.data.utils.SourceTracker
import com.dravorix.domain.repository.CustomICardRepository
import com.ellerix.membership.exception.GooglePurchaseDisabledException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paywall jobs through the use cases against the stubs/ server; Play Billing has no store here. */
@RunWith(RobolectricTestRunner::class)
class PurchaseJobsTest {
    private lateinit var shop: ShopStub
    private lateinit var cart: CustomICardRepository

    @Before
    fun setUp() = runBlocking {
        shop = ShopStub()
        // The guest DataStore is one per process, so a guest kept by an earlier test would
        // otherwise carry into this one.
        shop.reset()
        cart = CustomICardRepository(CustomGooglePurchase(shop.context), shop.account, shop.network, shop.guests)
    }

    @After
    fun tearDown() = shop.stop()

    @Test
    fun productsAreTheServerSkusInLicenceOrderWithServerPrices() = runBlocking {
        val products = ProductLoadUseCase(shop.account, cart)()
        // Licence IDs come back as 3, 2, 1, so index 0 is the Lifetime plan whose price is checked
        // next.
        assertEquals(listOf("3", "2", "1"), products.map { it.licenseID })
        assertEquals(listOf("Lifetime", "Yearly", "Monthly"), products.map { it.licenseName })
        assertEquals("$49.99", products[0].actualPrice)
        // Price and currency come from the server alone, and no product carries an offer token.
        assertTrue(products.all { it.currencyCode == "USD" && it.offerToken == null })
    }

    @Test
    fun buyingWithoutAStoreEndsUnpaid() = runBlocking {
        val buy = GooglePurchaseUseCase(shop.account, cart, SourceTracker(shop.context), shop.guests)
        val product = ProductLoadUseCase(shop.account, cart)().first()
        // With no one signed in, the purchase stops at NoLogin.
        assertEquals(GooglePurchaseResult.NoLogin, buy(product, "product"))

        shop.signUp("pay@mail.test")
        assertEquals(GooglePurchaseResult.Failed(GooglePurchaseDisabledException), buy(product, "product"))
        assertEquals(GooglePurchaseResult.Failed(GooglePurchaseDisabledException),
            buy.googlePurchaseWithPermissionId("P1", orderId = "O1", offerId = ""))
        // member starts true, so the check below passes only if the success callback really ran
        // and reported isMember false.
        var member = true
        shop.benefits.getPermissionByType({}, { member = it.isMember }, { throw it })
        assertFalse(member)
    }
}
