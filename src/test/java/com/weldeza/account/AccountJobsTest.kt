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
 * The account jobs through their view models, joined as the app's modules join them, against
 * the stubs/ server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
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
    fun feedbackReachesTheServerWithTheLogFile() {
        DiskLog.init()
        Logger.d("scan finished")
        drive { DiskLog.getLogfile() }
        val guests = GuestRepository(context, network, CacheRepository(context))
        val model = FeedbackViewModel(client.cbs, account, guests)
        val events = events(model, model.eventFlow)
        model.feedBack("eve@mail.test", "it crashed", true)
        assertEquals(FeedbackEvent.Success, drive { events.firstOrNull() })
        val sent = server.feedback.single()
        assertEquals("eve@mail.test", sent.getString("email"))
        assertEquals("it crashed", sent.getString("contact"))
        val attachment = JSON.parseArray(sent.getString("attachment_info"))
        assertEquals(DiskLog.getLogfile()!!.name, attachment.getJSONObject(0).getString("file_name"))
    }

    @Test
    fun updateCheckWithoutAStoreEndsInItsFailureEvent() {
        val useCase = CheckUpdateUseCase()
        val result = GlobalScope.async(Dispatchers.IO, start = CoroutineStart.DEFAULT) {
            val event = async(start = CoroutineStart.UNDISPATCHED) { useCase.checkUpdateEvent.first() }
            useCase.requestCheckUpdate()
            event.await()
        }
        val event = drive { if (result.isCompleted) runBlocking { result.await() } else null }
        assertTrue(event is CheckUpdateEvent.UpdateFail)
        assertEquals(false, (useCase.checkUpdateUiState.value as com.weldeza.account.usecase.CheckUpdateUiState.LoadingState).isLoading)
    }

    @Test
    fun eventCollectorsPutServerAnswersUnderTheRightField() = runBlocking {
        val tips = mutableListOf<String>()
        var signedIn = 0
        val login = LoginEventCollector({ tips += "email:$it" }, context, { tips += "password:$it" }, { signedIn++ })
        login.emit(LoginEvent.AccountNotExist)
        login.emit(LoginEvent.PasswordInvalid)
        login.emit(LoginEvent.LoginSuccess)
        val signup = SignupEventCollector({ signedIn++ }, { tips += "email:$it" }, context)
        signup.emit(SignupEvent.AccountHasBeenRegistered)
        signup.emit(SignupEvent.LoginSuccess)
        assertEquals(
            listOf(
                "email:" + context.getString(R.string.the_account_does_not_exist),
                "password:" + context.getString(R.string.please_enter_the_correct_password),
                "email:" + context.getString(R.string.account_already_exists),
            ), tips
        )
        assertEquals(2, signedIn)
    }
}
