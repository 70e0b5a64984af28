/*
 * Drives the membership client's account repository, the app's NetworkDataSource and the CBS
 * feedback upload against the stub server under Robolectric. setUp builds a fresh ShopStub, and
 * the fields are aliases of its parts. tearDown signs out and stops the server. The account steps
 * all live in one test and run in sequence, each one relying on the user the previous step stored.
 */
package com.ellerix.membership

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSON
import com.dravorix.data.GlobalDataFlow
import com.dravorix.data.Page
import com.dravorix.data.network.LoginExpiredHandle
import com.dravorix.data.network.NetworkDataSource
import com.dravorix.domain.ShopStub
import com.dravorix.data.utils.MD5Utils
import com.ellerix.core.common.log.DiskLog
import com.ellerix.membership.exception.CBSUploadFileException
import com.ellerix.membership.repository.AccountCommonCode
import com.ellerix.membership.repository.AccountRepository
import com.orhanobut.logger.Logger
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * The membership client and the app's NetworkDataSource, joined as NetworkModule and
 * MembershipModule join them, against the stubs/ server.
 */
@RunWith(RobolectricTestRunner::class)
class MembershipStubServerTest {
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

    @After
    fun tearDown() = shop.stop()

    /**
     * Passwords reach the server as MD5 digests, the same way the view models send them.
     */
    private fun md5(password: String) = MD5Utils.getEncryptDigest(password.toByteArray())

    /** Account jobs in one test: the client's DataStore is one per process and is kept in one test. */
    @Test
    fun accountJobsSignUpSignInErrorsExpiryAndLogOut() = runBlocking {
        val r = account.register("ann@mail.test", md5("secret"))
        assertTrue(r.isSuccess)
        val signIn = account.login("ann@mail.test", md5("secret"))
        assertTrue(signIn.isSuccess)
        // The token kept in userFlow is the one the login reply returned.
        assertEquals(signIn.data!!.token, account.userFlow.first()!!.token)

        // The interceptor sends the kept token; the server knows whose it is.
        assertEquals("ann@mail.test", account.getUserInfo().data!!.email)
        assertTrue(account.getOrders(1, 10).data!!.data.isEmpty())
        assertTrue(account.getPermissions().data!!.isEmpty())

        assertTrue(account.logout().isSuccess)
        assertNull(account.userFlow.first())
        // After logout no token is kept, so the server answers with LOGIN_INVALID instead of user
        // info.
        assertEquals(AccountCommonCode.LOGIN_INVALID.value, account.getUserInfo().code)

        // An unregistered email gets 410 from both login and the register check. Once bob
        // registers, the same check and a second sign-up both get 406, and a wrong password gets
        // 409.
        assertEquals(410, account.login("nobody@mail.test", md5("x")).code)
        assertEquals(410, account.checkEmailRegister("bob@mail.test").code)
        account.register("bob@mail.test", md5("right"))
        assertEquals(406, account.checkEmailRegister("bob@mail.test").code)
        assertEquals(406, account.register("bob@mail.test", md5("other")).code)

        val wrong = account.login("bob@mail.test", md5("wrong"))
        assertEquals(409, wrong.code)
        assertFalse(wrong.isSuccess)

        // The getUserInfo further down is answered for cat's token, so registering cat leaves cat
        // as the signed-in user.
        account.register("cat@mail.test", md5("pw"))
        // The login-expiry watch, as MainActivityViewModel starts it, turns a lost login into the sign-in page.
        val global = GlobalDataFlow(client, context)
        val pages = CopyOnWriteArrayList<Page>()
        // The Unconfined collector subscribes at once, so it catches page events sent while this
        // runBlocking thread is busy.
        val pageWatch = launch(Dispatchers.Unconfined) { global.pageEvent.collect { pages += it } }
        val watch = LoginExpiredHandle(shop.api, account, global).apply { start() }

        // The same account signs in on another device through the app's guest-bind call.
        assertTrue(network.guestBindAccount("cat@mail.test", md5("pw"), "other-device").isSuccess)

        val info = account.getUserInfo()
        assertEquals(AccountCommonCode.LOGIN_OUT_BY_OTHER.value, info.code)
        // The client's own clear runs on the main looper, and its edit runs there too.
        val end = System.currentTimeMillis() + 5_000
        // The clear is queued on the paused main looper, which nothing else runs here. This loop
        // idles the looper every 10 ms for up to 5 seconds until userFlow turns null.
        while (account.userFlow.first() != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertNull(account.userFlow.first())
        // Each refused reply sends it: the client's own refresh may meet the old token too.
        assertEquals(setOf(Page.SignIn.INSTANCE), pages.toSet())
        // runBlocking waits for its launched children, so the never-ending pageWatch collector
        // must be cancelled or the test would not return.
        watch.stop()
        pageWatch.cancel()
    }

    @Test
    fun guestCallsNeedTheReportedDevice() = runBlocking {
        // Before the device is reported, guest info fails, and a report with an empty sourceSite
        // is refused with 400.
        assertFalse(network.getTouristsInfo(deviceId = "device-1").isSuccess)
        assertEquals(400, network.reportData("device-1", sourceSite = "").code)

        // Orders for an unreported device give 404.
        assertEquals(404, network.getTouristsOrder("device-1", 1, 10).code)

        assertTrue(network.reportData("device-1", sourceSite = "Google Store").isSuccess)
    }

    @Test
    fun unreachableServerGivesAFailedReplyNotAnException() = runBlocking {
        // With the server stopped the connection fails. The repository turns that failure into a
        // reply with code -1 and keeps the cause, instead of throwing.
        server.stop()
        val reply = account.login("dan@mail.test", md5("pw"))
        assertFalse(reply.isSuccess)
        assertEquals(-1, reply.code)
        assertNotNull(reply.originThrowable)
    }

    @Test
    fun feedbackUploadsTheLogFile() = runBlocking {
        DiskLog.init()
        Logger.d("scan finished")
        var log: File? = null
        // getLogfile gives null until the file exists, so this polls up to 100 times at 20 ms,
        // about two seconds in all.
        for (i in 0 until 100) {
            log = DiskLog.getLogfile() ?: run { Thread.sleep(20); null }
            if (log != null) break
        }
        assertNotNull(log)

        val reply = client.cbs.postFeedback("u1", "eve@mail.test", "eve", listOf(log!!.path), "1", "1.0")
        assertTrue(reply.isSuccess)
        // server.feedback keeps one record per post; attachment_info is a JSON array whose first
        // entry names the uploaded file.
        val attachment = JSON.parseArray(server.feedback.single().getString("attachment_info"))
        assertEquals(log.name, attachment.getJSONObject(0).getString("file_name"))

        // The caught exception is compared by equality to CBSUploadFileException, so any other
        // failure for the missing path fails the test.
        try {
            client.cbs.postFeedback("u1", "eve@mail.test", "eve", listOf("/no/such/file.log"), "1", "1.0")
            fail("an upload without a location must fail")
        } catch (e: Exception) {
            assertEquals(CBSUploadFileException, e)
        }
    }
}
