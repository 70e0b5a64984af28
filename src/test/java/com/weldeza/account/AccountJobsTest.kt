/*
 * Runs feedback, the update check and the login and sign-up event collectors through their view
 * models and use cases, over a fresh ShopStub. Results arrive as events: the events helper gathers
 * a model's event flow, and each wait is a runMainFor block that yields null until the awaited
 * value exists. The same kind of block also waits for the log file before feedback is sent.
 */
package com.weldeza.account

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSON
import com.dravorix.data.network.NetworkDataSource
import com.dravorix.domain.ShopStub
import com.dravorix.domain.events
import com.dravorix.domain.runMainFor
import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.repository.GuestRepository
import com.ellerix.core.common.log.DiskLog
import com.ellerix.membership.MembershipClient
import com.ellerix.membership.repository.AccountRepository
import com.orhanobut.logger.Logger
import com.weldeza.account.feedback.FeedbackEvent
import com.weldeza.account.feedback.FeedbackViewModel
import com.weldeza.account.login.LoginEvent
import com.weldeza.account.login.LoginEventCollector
import com.weldeza.account.login.SignupEvent
import com.weldeza.account.login.SignupEventCollector
import com.weldeza.account.usecase.CheckUpdateEvent
import com.weldeza.account.usecase.CheckUpdateUseCase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * The account jobs through their view models, joined as the app's modules join them, against
 * the stubs/ server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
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
    fun feedbackReachesTheServerWithTheLogFile() {
        DiskLog.init()
        Logger.d("scan finished")
        // Feedback attaches the current log file, so the test waits until DiskLog has one before
        // sending.
        runMainFor { DiskLog.getLogfile() }
        val guests = GuestRepository(context, network, CacheRepository(context))
        val model = FeedbackViewModel(client.cbs, account, guests)
        val events = events(model, model.eventFlow)
        model.feedBack("eve@mail.test", "it crashed", true)
        assertEquals(FeedbackEvent.Success, runMainFor { events.firstOrNull() })
        // The stub server keeps one record per feedback post; its contact field carries the
        // message text given to feedBack.
        val sent = server.feedback.single()
        assertEquals("eve@mail.test", sent.getString("email"))
        assertEquals("it crashed", sent.getString("contact"))
        val attachment = JSON.parseArray(sent.getString("attachment_info"))
        // The attachment must be the file DiskLog is writing now, matched by name.
        assertEquals(DiskLog.getLogfile()!!.name, attachment.getJSONObject(0).getString("file_name"))
    }

    @Test
    fun updateCheckWithoutAStoreEndsInItsFailureEvent() {
        val useCase = CheckUpdateUseCase()
        // The collector starts UNDISPATCHED, so it is already waiting on checkUpdateEvent before
        // requestCheckUpdate runs and cannot miss the event.
        val result = GlobalScope.async(Dispatchers.IO, start = CoroutineStart.DEFAULT) {
            val event = async(start = CoroutineStart.UNDISPATCHED) { useCase.checkUpdateEvent.first() }
            useCase.requestCheckUpdate()
            event.await()
        }
        // The block yields null until the async job completes; after that, await returns at once
        // with the event.
        val event = runMainFor { if (result.isCompleted) runBlocking { result.await() } else null }
        assertTrue(event is CheckUpdateEvent.UpdateFail)
        // After the failure, the UI state must be a LoadingState that is no longer loading.
        assertEquals(false, (useCase.checkUpdateUiState.value as com.weldeza.account.usecase.CheckUpdateUiState.LoadingState).isLoading)
    }

    @Test
    fun eventCollectorsPutServerAnswersUnderTheRightField() = runBlocking {
        val tips = mutableListOf<String>()
        var signedIn = 0
        // The three callbacks take email tips, password tips and sign-in success. Each tip is
        // prefixed with its field, so the list shows where every message went.
        val login = LoginEventCollector({ tips += "email:$it" }, context, { tips += "password:$it" }, { signedIn++ })
        login.emit(LoginEvent.AccountNotExist)
        login.emit(LoginEvent.PasswordInvalid)
        login.emit(LoginEvent.LoginSuccess)
        val signup = SignupEventCollector({ signedIn++ }, { tips += "email:$it" }, context)
        signup.emit(SignupEvent.AccountHasBeenRegistered)
        signup.emit(SignupEvent.LoginSuccess)
        // The two LoginSuccess events add no tip and only bump signedIn, which gives three tips
        // and a count of 2.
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
