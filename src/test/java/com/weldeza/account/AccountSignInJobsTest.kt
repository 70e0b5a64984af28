package com.weldeza.account

import android.app.Application
import android.content.Context
import android.os.Looper
import java.time.Duration
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSON
import com.dravorix.data.network.ICartBrowser
import com.dravorix.data.network.NetworkDataSource
import com.dravorix.domain.signOut
import com.dravorix.data.network.di.MembershipModule
import com.dravorix.data.network.di.NetworkModule
import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.MD5Utils
import com.dravorix.data.utils.SourceTracker
import com.ellerix.core.common.application
import com.ellerix.core.common.log.DiskLog
import com.ellerix.membership.MembershipClient
import com.ellerix.membership.repository.AccountRepository
import com.orhanobut.logger.Logger
import com.weldeza.account.feedback.FeedbackEvent
import com.weldeza.account.feedback.FeedbackViewModel
import com.weldeza.account.guest.BindEmailEvent
import com.weldeza.account.guest.BindEmailViewModel
import com.weldeza.account.guest.BindInputEmailEvent
import com.weldeza.account.guest.BindInputEmailViewModel
import com.weldeza.account.login.LoginEvent
import com.weldeza.account.login.LoginEventCollector
import com.weldeza.account.login.LoginViewModel
import com.weldeza.account.login.LogoutConfirmViewModel
import com.weldeza.account.login.SignupEvent
import com.weldeza.account.login.SignupEventCollector
import com.weldeza.account.login.SignupViewModel
import com.weldeza.account.usecase.CheckUpdateEvent
import com.weldeza.account.usecase.CheckUpdateUseCase
import com.meltevel.android.httpclient.APIClient
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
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
import stubs.server.StubServer

/**
 * Sign-up, sign-in, log-out and guest binding through their view models against the stubs/
 * server, in a class of its own: the account DataStore and the clients watching it last as long as
 * the test JVM, so this test must be the first in its JVM to write it.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSignInJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: StubServer
    private lateinit var client: MembershipClient
    private lateinit var account: AccountRepository
    private lateinit var network: NetworkDataSource

    @Before
    fun setUp() {
        application = context
        server = StubServer(0).start()
        System.setProperty(APIClient.STUB_SERVER, server.url())
        val module = NetworkModule()
        client = module.providerMembership(context, ICartBrowser())
        account = MembershipModule().providerAccountRepository(client)
        network = module.providerNetworkDataSource(module.providerAPIClient(context, account))
    }

    @After
    fun tearDown() {
        // The account DataStore outlives the test: leave it signed out.
        signOut(client)
        System.clearProperty(APIClient.STUB_SERVER)
        server.stop()
    }

    /** Runs the main looper (the view models' scope), its clock included, until [get] gives a value. */
    private fun <T> drive(get: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun <T> events(model: ViewModel, flow: Flow<T>): MutableList<T> {
        val list = mutableListOf<T>()
        model.viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { list += it } }
        return list
    }

    private fun userEmail() = runBlocking { account.userFlow.first()?.email }

    @Test
    fun signUpSignInLogOutThenBindAGuest() {
        val signup = SignupViewModel(account, SourceTracker(context))
        val signupEvents = events(signup, signup.event)
        signup.signup("new@mail.test", "secret1", "New")
        assertEquals(SignupEvent.LoginSuccess, drive { signupEvents.firstOrNull() })
        assertEquals("new@mail.test", userEmail())
        // The account was created with the MD5 of the password.
        assertEquals(409, runBlocking { account.login("new@mail.test", "secret1").code })

        val logout = LogoutConfirmViewModel(client)
        logout.logOut()
        drive { logout.state.value.takeIf { it } }
        assertNull(userEmail())

        val login = LoginViewModel(account)
        val loginEvents = events(login, login.event)
        login.login("new@mail.test", "secret1")
        assertEquals(LoginEvent.LoginSuccess, drive { loginEvents.firstOrNull() })
        assertEquals("new@mail.test", userEmail())

        login.login("new@mail.test", "wrong")
        drive { loginEvents.takeIf { it.size == 2 } }
        login.login("none@mail.test", "secret1")
        signup.signup("new@mail.test", "secret1", "New")
        drive { loginEvents.takeIf { it.size == 3 } }
        assertEquals(listOf(LoginEvent.LoginSuccess, LoginEvent.PasswordInvalid, LoginEvent.AccountNotExist), loginEvents)
        assertEquals(SignupEvent.AccountHasBeenRegistered, drive { signupEvents.getOrNull(1) })
        assertEquals(false, login.state.value.loading)

        // Guest info, then binding the guest to an email: kept in this test, as the account
        // DataStore is one per process.
        context.getSharedPreferences("ellerix_track", Context.MODE_PRIVATE).edit()
            .putString("referrer", "{\"utm_source\":\"Google Store\"}").commit()
        val guests = GuestRepository(context, network, CacheRepository(context))
        val code = runBlocking {
            assertTrue(guests.reportDeviceInfo().isSuccess())
            guests.getTouristsInfo()
            guests.guestFlow.first()!!.touristsCode
        }
        assertTrue(code.isNotEmpty())

        val input = BindInputEmailViewModel(account)
        val inputEvents = events(input, input.event)
        input.checkEmail("guest@mail.test")
        val found = drive { inputEvents.firstOrNull() } as BindInputEmailEvent.HasBindEmail
        assertEquals(false, found.isRegisterEd)

        val bind = BindEmailViewModel(
            SavedStateHandle(mapOf("isRegisterEd" to false, "email" to found.email, "source" to "guest_info")),
            network, account, guests, SourceTracker(context)
        )
        val bindEvents = events(bind, bind.event)
        bind.createAccount(found.email, "secret1")
        assertEquals(BindEmailEvent.BindSuccess, drive { bindEvents.firstOrNull() })
        assertEquals("guest@mail.test", userEmail())

        input.checkEmail("guest@mail.test")
        assertEquals(true, (drive { inputEvents.getOrNull(1) } as BindInputEmailEvent.HasBindEmail).isRegisterEd)
        bind.bindAccount("guest@mail.test", "wrong")
        assertTrue(drive { bindEvents.getOrNull(1) } is BindEmailEvent.BindFailed)
    }
}
