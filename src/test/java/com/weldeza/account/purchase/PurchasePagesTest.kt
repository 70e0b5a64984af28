/*
 * Tests the order and benefit view models with no UI. Orders are read through the PagingSource
 * that createIntSourceFactory makes from OrderViewModel.getOrder, loaded directly with Refresh
 * params. Benefits are read by polling BenefitViewModel.state while idling the main looper. Each
 * test starts from a reset shop with one signed-up account and seeds it through shop.server.
 */
package com.weldeza.account.purchase

import android.os.Looper
import androidx.paging.PagingSource
import com.alibaba.fastjson.JSONObject
import com.dravorix.data.utils.SourceTracker
import com.dravorix.domain.CustomGooglePurchase
import com.dravorix.domain.GooglePurchaseUseCase
import com.dravorix.domain.ShopStub
import com.dravorix.domain.offMain
import com.dravorix.domain.signOut
import com.dravorix.domain.repository.CustomICardRepository
import com.dravorix.ui.compoents.createIntSourceFactory
import com.ellerix.membership.api.bean.OrderBean
import com.ellerix.membership.api.bean.PermissionBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The order and benefit pages' view models against the stubs/ server. */
@RunWith(RobolectricTestRunner::class)
class PurchasePagesTest {
    private lateinit var shop: ShopStub

    @Before
    fun setUp() = runBlocking {
        shop = ShopStub()
        shop.reset()
        shop.signUp("ord@mail.test")
        Unit
    }

    @After
    fun tearDown() = shop.stop()

    /**
     * Loads one page for key (null for the first page), with PAGE_SIZE as the load size. The cast
     * fails the test if the source returns an Error instead of a Page.
     */
    private fun load(source: PagingSource<Int, OrderBean>, key: Int?) = runBlocking {
        source.load(PagingSource.LoadParams.Refresh(key, OrderViewModel.PAGE_SIZE, false)) as PagingSource.LoadResult.Page
    }

    @Test
    fun orderHistoryPagesUntilAnEmptyPage() {
        val orders = shop.server.account("ord@mail.test").orders
        repeat(25) { i -> orders.add(JSONObject().apply { put("order_no", "O$i"); put("sku_name", "Monthly") }) }
        val model = OrderViewModel(shop.account, shop.guests)
        val source = createIntSourceFactory(model::getOrder)

        val first = load(source, null)
        // With 25 seeded orders, the first load gives O0 to O19, the next gives O20 to O24, and
        // the third gives an empty page with no next key, which ends paging.
        assertEquals(20, first.data.size)
        assertEquals("O0", first.data[0].orderNo)
        assertNull(first.prevKey)
        val second = load(source, first.nextKey)
        assertEquals(listOf("O20", "O21", "O22", "O23", "O24"), second.data.map { it.orderNo })
        val end = load(source, second.nextKey)
        assertTrue(end.data.isEmpty())
        assertNull(end.nextKey)
    }

    @Test
    fun withNobodySignedInTheOrdersAreTheGuests() {
        // With no one signed in, the model reads the guest's orders, which are seeded here on the
        // object startGuest returned.
        signOut(shop.client)
        val guest = offMain { shop.startGuest() }
        repeat(3) { i -> guest.orders.add(JSONObject().apply { put("order_no", "G$i"); put("sku_name", "Monthly") }) }
        val source = createIntSourceFactory(OrderViewModel(shop.account, shop.guests)::getOrder)
        assertEquals(listOf("G0", "G1", "G2"), load(source, null).data.map { it.orderNo })
    }

    @Test
    fun benefitsListTheAccountsPermissions() {
        shop.seedPermission(shop.server.account("ord@mail.test"), "4")
        val cart = CustomICardRepository(CustomGooglePurchase(shop.context), shop.account, shop.network, shop.guests)
        val model = BenefitViewModel(shop.account, shop.guests,
            GooglePurchaseUseCase(shop.account, cart, SourceTracker(shop.context), shop.guests))
        // Polls for up to 5 s, idling the main looper every 20 ms so posted work can run, until
        // the state holds Success. The cast below fails if it never does.
        val end = System.currentTimeMillis() + 5_000
        while (model.state.value.data !is BenefitsData.Success && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val list = (model.state.value.data as BenefitsData.Success).data
        // Only the seeded licence "4" is listed.
        assertEquals(listOf("4"), list.map { (it as PermissionBean).licenseId })
    }
}
