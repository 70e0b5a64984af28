/*
 * Walks one account through sign-up, log-out, sign-in and refused sign-ins, then binds this
 * device's guest to a new email, all through the view models. Each model's events are gathered by
 * the events helper and awaited with runMainFor. userEmail reads the signed-in user from userFlow
 * after each step, so every step relies on the state the previous one left. setUp builds a fresh
 * ShopStub and tearDown signs out.
 */
package com.weldeza.account

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.dravorix.data.network.NetworkDataSource
import com.dravorix.domain.ShopStub
import com.dravorix.domain.events
import com.dravorix.domain.runMainFor
import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.DeviceUtils
import com.dravorix.data.utils.SourceTracker
import com.ellerix.membership.MembershipClient
import com.ellerix.membership.repository.AccountRepository
import com.weldeza.account.guest.BindEmailEvent
import com.weldeza.account.guest.BindEmailViewModel
import com.weldeza.account.guest.BindInputEmailEvent
import com.weldeza.account.guest.BindInputEmailViewModel
import com.weldeza.account.login.LoginEvent
import com.weldeza.account.login.LoginViewModel
import com.weldeza.account.login.LogoutConfirmViewModel
import com.weldeza.account.login.SignupEvent
import com.weldeza.account.login.SignupViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * Sign-up, sign-in, log-out and guest binding through their view models against the stubs/
 * server, in a class of its own: the account DataStore and the clients watching it last as long as
 * the test JVM, so this test must be the first in its JVM to write it.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSignInJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var shop: ShopStub
    private lateinit var server: StubServer
    private lateinit var client: MembershipClient
    private lateinit var account: AccountRepository
    private lateinit var network: NetworkDataSource

    @Before
    fun setUp() {
        shop = ShopStub()
        server = shop.server
        client = shop.client
        account = shop.account
        network = shop.network
    }

    // The account DataStore outlives the test: ShopStub.stop leaves it signed out.
    @After
    fun tearDown() = shop.stop()

    private fun userEmail() = runBlocking { account.userFlow.first()?.email }

    @Test
    fun signUpSignInLogOutThenBindAGuest() {
        val signup = SignupViewModel(account, SourceTracker(context))
        val signupEvents = events(signup, signup.event)
        signup.signup("new@mail.test", "secret1", "New")
        assertEquals(SignupEvent.LoginSuccess, runMainFor { signupEvents.firstOrNull() })
        assertEquals("new@mail.test", userEmail())
        // The account was created with the MD5 of the password.
        assertEquals(409, runBlocking { account.login("new@mail.test", "secret1").code })

        val logout = LogoutConfirmViewModel(client)
        logout.logOut()
        // takeIf yields null while state is false, so this waits until the log-out has finished.
        runMainFor { logout.state.value.takeIf { it } }
        assertNull(userEmail())

        val login = LoginViewModel(account)
        val loginEvents = events(login, login.event)
        login.login("new@mail.test", "secret1")
        assertEquals(LoginEvent.LoginSuccess, runMainFor { loginEvents.firstOrNull() })
        assertEquals("new@mail.test", userEmail())

        login.login("new@mail.test", "wrong")
        // Waiting for the second event before the next call keeps the events in a fixed order.
        runMainFor { loginEvents.takeIf { it.size == 2 } }
        login.login("none@mail.test", "secret1")
        // The email is already taken, so this sign-up gives AccountHasBeenRegistered as the second
        // sign-up event.
        signup.signup("new@mail.test", "secret1", "New")
        runMainFor { loginEvents.takeIf { it.size == 3 } }
        assertEquals(listOf(LoginEvent.LoginSuccess, LoginEvent.PasswordInvalid, LoginEvent.AccountNotExist), loginEvents)
        assertEquals(SignupEvent.AccountHasBeenRegistered, runMainFor { signupEvents.getOrNull(1) })
        // Loading must be cleared once the last reply has arrived.
        assertEquals(false, login.state.value.loading)

        // Guest info, then binding the guest to an email: kept in this test, as the account
        // DataStore is one per process.
        val guests = GuestRepository(context, network, CacheRepository(context))
        val code = runBlocking {
            // The device must be reported before its guest info can be fetched; getTouristsInfo
            // then keeps the guest in guestFlow.
            assertTrue(guests.reportDeviceInfo().isSuccess())
            guests.getTouristsInfo()
            guests.guestFlow.first()!!.touristsCode
        }
        assertTrue(code.isNotEmpty())
        // The seeded plan has licence "3" and goes on the guest keyed by this device's ID, so the
        // check after binding can see that it moved.
        runBlocking { shop.seedPermission(server.guest(DeviceUtils.getDeviceIdBySystem()), "3") }

        val input = BindInputEmailViewModel(account)
        val inputEvents = events(input, input.event)
        input.checkEmail("guest@mail.test")
        val found = runMainFor { inputEvents.firstOrNull() } as BindInputEmailEvent.HasBindEmail
        // The email is not registered yet, so isRegisterEd is false and the bind step takes the
        // createAccount path.
        assertEquals(false, found.isRegisterEd)

        // The handle carries the email found above and the same isRegisterEd value.
        val bind = BindEmailViewModel(
            SavedStateHandle(mapOf("isRegisterEd" to false, "email" to found.email, "source" to "guest_info")),
            network, account, guests, SourceTracker(context)
        )
        val bindEvents = events(bind, bind.event)
        bind.createAccount(found.email, "secret1")
        assertEquals(BindEmailEvent.BindSuccess, runMainFor { bindEvents.firstOrNull() })
        assertEquals("guest@mail.test", userEmail())
        // The guest's plan went with it to the account.
        assertEquals(listOf("3"), runBlocking { account.getPermissions() }.data!!.map { it.licenseId })

        input.checkEmail("guest@mail.test")
        // The same email now counts as registered.
        assertEquals(true, (runMainFor { inputEvents.getOrNull(1) } as BindInputEmailEvent.HasBindEmail).isRegisterEd)
        bind.bindAccount("guest@mail.test", "wrong")
        // Binding the now-registered email with a wrong password must end in BindFailed.
        assertTrue(runMainFor { bindEvents.getOrNull(1) } is BindEmailEvent.BindFailed)
    }
}
