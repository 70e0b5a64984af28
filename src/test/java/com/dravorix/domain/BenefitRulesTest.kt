package com.dravorix.domain

import com.weldeza.account.usecase.BenefitData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** BenefitUseCase's rules: which permission stands for the member, and what isMember/isExpired/isPermanentMember say. */
@RunWith(RobolectricTestRunner::class)
class BenefitRulesTest {
    private lateinit var shop: ShopStub

    @Before
    fun setUp() = runBlocking {
        shop = ShopStub()
        shop.reset()
    }

    @After
    fun tearDown() = shop.stop()

    private fun benefit(): BenefitData = runBlocking {
        var got: BenefitData? = null
        shop.benefits.getPermissionByType({}, { got = it }, { throw it })
        got!!
    }

    @Test
    fun accountRulesPickAutoRenewThenEarliestExpiryAndReportFailures() = runBlocking {
        shop.signUp("rae@mail.test")
        val rae = shop.server.account("rae@mail.test")
        val none = benefit()
        assertFalse(none.isMember || none.isExpired || none.isPermanentMember)
        assertNull(none.licenseId)

        shop.seedPermission(rae, "1", status = 2, failureTime = 100)
        val expired = benefit()
        assertTrue(expired.isMember && expired.isExpired && !expired.isPermanentMember)

        shop.seedPermission(rae, "4", failureTime = 50)
        assertEquals("4", benefit().licenseId)
        shop.seedPermission(rae, "3", auto = 1, failureTime = 900)
        val lifetime = benefit()
        assertTrue(lifetime.isPermanentMember && lifetime.autoEnable && !lifetime.isExpired)
        assertEquals("t900", lifetime.expiredDate)

        shop.server.stop()
        var error: Throwable? = null
        shop.benefits.getPermissionByType({}, { throw AssertionError("no data expected") }, { error = it })
        assertTrue(error != null)
    }

    @Test
    fun guestRulesPickTheActiveEarliest() = runBlocking {
        val guest = shop.startGuest()
        shop.seedPermission(guest, "4", status = 2, failureTime = 10)
        shop.seedPermission(guest, "1", failureTime = 5)
        val data = benefit()
        assertEquals("1", data.licenseId)
        assertFalse(data.isExpired)

    }
}
