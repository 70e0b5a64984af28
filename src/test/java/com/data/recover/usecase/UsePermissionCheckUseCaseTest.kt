package com.data.recover.usecase

import com.dravorix.data.utils.DeviceUtils
import com.dravorix.data.utils.MD5Utils
import com.dravorix.domain.ShopStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The membership gate through BenefitUseCase and the repositories against the stubs/ server. */
@RunWith(RobolectricTestRunner::class)
class UsePermissionCheckUseCaseTest {
    private lateinit var shop: ShopStub
    private lateinit var gate: UsePermissionCheckUseCase

    @Before
    fun setUp() = runBlocking {
        shop = ShopStub()
        shop.reset()
        gate = UsePermissionCheckUseCase(shop.benefits, shop.account, shop.guests)
    }

    @After
    fun tearDown() = shop.stop()

    private fun check(): List<String> = runBlocking {
        val went = mutableListOf<String>()
        gate.checkUsePermission({ went += "next" }, { went += "product" }, { went += "login" }, { went += "bind" })
        went
    }

    @Test
    fun gateSendsEachKindOfUserWhereTheRulesSay() = runBlocking {
        // Nobody: no account and no guest, so nothing opens.
        assertEquals(emptyList<String>(), check())

        // An unpaid guest goes to the paywall; a paying guest must bind an email, or sign in once bound.
        val guest = shop.startGuest()
        assertEquals(listOf("product"), check())
        shop.seedPermission(guest, "1")
        assertEquals(listOf("bind"), check())
        shop.signUp("gus@mail.test")
        shop.network.guestBindAccount("gus@mail.test", MD5Utils.getEncryptDigest("pw".toByteArray()),
            DeviceUtils.getDeviceIdBySystem(), touristsCode = guest.touristsCode)
        shop.account.logout()
        shop.guests.getTouristsInfo()
        shop.seedPermission(shop.server.guest(DeviceUtils.getDeviceIdBySystem()), "1")
        assertEquals(listOf("login"), check())

        // A signed-in account: unpaid or expired to the paywall, a member on.
        shop.signUp("amy@mail.test")
        assertEquals(listOf("product"), check())
        val amy = shop.server.account("amy@mail.test")
        shop.seedPermission(amy, "1", status = 2)
        assertEquals(listOf("product"), check())
        amy.permissions.clear()
        shop.seedPermission(amy, "3")
        assertEquals(listOf("next"), check())
    }
}
