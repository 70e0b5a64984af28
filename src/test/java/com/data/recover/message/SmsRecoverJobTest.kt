/*
 * Runs the message repositories and the SMS restore use case against FakeTelephonyProvider through
 * the app's real ContentResolver. setUp seeds three SMS in two threads and one received MMS in
 * thread 1; each test then reads them back, pages them, or writes detail rows back as a restore.
 * Other tests map recover events and gate codes to callbacks, and check the manifest for the
 * components the default-SMS role needs. setUp must set the global application and init
 * ActivityTask before anything reads them.
 */
package com.data.recover.message

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import androidx.test.core.app.ApplicationProvider
import com.data.recover.media.RecoverState
import com.data.recover.repostory.MMessageRepository
import com.data.recover.repostory.MessageRepository
import com.data.recover.usecase.RecoverSmsUseCase
import com.data.recover.utils.MessageUtils
import com.data.recover.utils.SmsDefaultPermissionUtils
import com.dravorix.data.model.MediaType
import com.dravorix.data.utils.ActivityTask
import com.ellerix.core.common.application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTelephony

@RunWith(RobolectricTestRunner::class)
class SmsRecoverJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val resolver = app.contentResolver
    private lateinit var provider: FakeTelephonyProvider

    @Before
    fun setUp() {
        // Sets the shared application reference that the utilities read, before the provider is
        // installed.
        application = app
        ActivityTask.init(app)
        provider = FakeTelephonyProvider.install()
        // Dates are in milliseconds; sorted newest first, the order is 2, 3, 1.
        provider.sms(1, thread = 1, address = "+100", body = "hello", date = 1_000_000)
        provider.sms(2, thread = 1, address = "+100", body = "reply", date = 2_000_000, type = 2)
        provider.sms(3, thread = 2, address = "+200", body = "other", date = 1_500_000)
        // One received MMS (box 1) in thread 1, with a smil part, an image part and a text part.
        provider.mms(
            10, thread = 1, dateSeconds = 3_000, box = 1, from = "+100", to = "insert-address-token",
            "application/smil" to "smil.xml", "image/jpeg" to "IMG_1.jpg", "text/plain" to "look"
        )
    }

    /**
     * Counts all sms rows through the resolver, so it sees both the seeded rows and the restored
     * ones.
     */
    private fun smsRows(): Int = resolver.query(Uri.parse("content://sms"), null, null, null, null)!!.use { it.count }

    @Test
    fun scanDetailAndRecoverAsTheDefaultSmsApp() = runBlocking {
        // Scan: SMS newest first with their thread ids and dates, and the MMS with its parts.
        val sms = MessageRepository().queryAllSms(resolver, 30)
        // Newest first by date: 2_000_000, then 1_500_000, then 1_000_000.
        assertEquals(listOf(2L, 3L, 1L), sms.map { it.id })
        // Thread ids come back as strings; thread 1 holds two SMS and thread 2 holds one.
        assertEquals(mapOf("1" to 2, "2" to 1), sms.groupingBy { it.threadId }.eachCount())
        assertEquals("2000000", sms[0].date)
        val mms = MMessageRepository().queryAllMms(resolver, 30).single()
        assertEquals("1", mms.threadId)
        assertEquals("+100", mms.address)
        // The MMS date stays in the provider's seconds and is not converted to milliseconds.
        assertEquals("3000", mms.date)
        // The smil part is left out; the image maps to IMAGE and the plain text maps to FILE.
        assertEquals(listOf(MediaType.IMAGE, MediaType.FILE), mms.parts.map { MessageUtils.mmsPartConvert(it) })
        assertEquals("IMG_1.jpg", mms.parts[0].name)
        // Each part points at its own row under the mms part URI rather than at a file.
        assertTrue(mms.parts[0].path!!.startsWith("content://mms/part/"))
        assertEquals("look", mms.parts[1].text)

        // Detail of conversation 1: its two SMS only.
        val detail = MessageRepository().queryAllSmsDetail(resolver, 1, 50)
        // Only thread 1's SMS, newest first; the MMS in the same thread is not included.
        assertEquals(listOf("reply", "hello"), detail.map { it.body })

        // Recover: without the role the screen must ask for it first; with it the rows are written.
        Robolectric.buildActivity(Activity::class.java).create()
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging")
        // With another package holding the role, the check is false, which is the case where the
        // screen must ask for the role.
        assertFalse(SmsDefaultPermissionUtils.isDefaultSmsPackage())
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.packageName)
        assertTrue(SmsDefaultPermissionUtils.isDefaultSmsPackage())
        assertTrue(RecoverSmsUseCase().batchAddMessage(resolver, detail).isSuccess)
        // The three seeded rows plus the two restored ones.
        assertEquals(5, smsRows())
        // Rows above id 3 are the restored ones. Ordered by id, the first is the reply, so rows
        // are written in the detail's order and keep their date and type.
        resolver.query(Uri.parse("content://sms"), null, "_id > 3", null, "_id")!!.use {
            it.moveToFirst()
            assertEquals("reply", it.getString(it.getColumnIndexOrThrow("body")))
            assertEquals(2_000_000L, it.getLong(it.getColumnIndexOrThrow("date")))
            assertEquals(2, it.getInt(it.getColumnIndexOrThrow("type")))
        }
    }

    @Test
    fun scanStopsAtThePageSizeAndAnsweredAddressOfASentMms() = runBlocking {
        provider.mms(11, thread = 3, dateSeconds = 4_000, box = 2, from = "insert-address-token", to = "+300")
        // A page size of 2 cuts the newest-first list after two rows.
        assertEquals(listOf(2L, 3L), MessageRepository().queryAllSms(resolver, 2).map { it.id })
        // MMS 11 is the newest, at 4_000 seconds. As a sent message (box 2), its address is the
        // recipient, and it has no parts.
        val newest = MMessageRepository().queryAllMms(resolver, 1).single()
        assertEquals(11L, newest.id)
        assertEquals("+300", newest.address)
        assertTrue(newest.parts.isEmpty())
    }

    @Test
    fun aRejectedInsertFailsTheBatchButTheOthersAreWritten() = runBlocking {
        // Only the reply is rejected, and the batch still tries the remaining rows.
        provider.failInsertOfBody = "reply"
        val detail = MessageRepository().queryAllSmsDetail(resolver, 1, 50)
        assertTrue(RecoverSmsUseCase().batchAddMessage(resolver, detail).isFailure)
        // The 3 seeded rows plus hello: the failed insert did not stop the other one.
        assertEquals(4, smsRows())
        // A provider that takes no rows answers null: nothing was restored.
        provider.ignoreInserts = true
        // takeLast(1) is hello, which the body check lets through, so the null from the ignored
        // insert alone fails the batch.
        assertTrue(RecoverSmsUseCase().batchAddMessage(resolver, detail.takeLast(1)).isFailure)
    }

    @Test
    fun recoverEventsMapToTheDialogsAndGateCodesToTheirPages() = runBlocking {
        val calls = mutableListOf<String>()
        val action = HandleSmsLogEventAction(
            onRecovering = { calls += "recovering" }, onRecoverResult = { calls += "result $it" },
            toProduct = { calls += "product" }, toBindAccount = { calls += "bind" }, toLogin = { calls += "login" }
        )
        // RECOVERING calls onRecovering; SUCCESS and FAILED call onRecoverResult with true and
        // false.
        action(MessageEvent.RecoverResult(RecoverState.RECOVERING))
        action(MessageEvent.RecoverResult(RecoverState.SUCCESS))
        action(MessageEvent.RecoverResult(RecoverState.FAILED))
        // Four codes give three calls, in code order login, product, bind, so one of the four
        // codes opens nothing.
        listOf(1001, 1002, 1003, 1004).forEach { action(MessageEvent.PermissionCheck(it)) }
        assertEquals(listOf("recovering", "result true", "result false", "login", "product", "bind"), calls)
    }

    @Test
    fun theManifestGivesTheAppWhatTheSmsRoleAsksFor() {
        // Each lookup is limited to this app's package, so only its own manifest entries count.
        val pm = app.packageManager
        fun receivers(action: String, type: String? = null) = pm.queryBroadcastReceivers(
            Intent(action).setPackage(app.packageName).apply { type?.let { setType(it) } }, 0
        ).map { it.activityInfo.name }
        // The default-SMS role asks for an SMS_DELIVER receiver, a WAP push receiver for MMS, a
        // SENDTO activity for smsto and a RESPOND_VIA_MESSAGE service; each must resolve to
        // exactly one component here.
        assertEquals(listOf(SmsReceiver::class.java.name), receivers(Telephony.Sms.Intents.SMS_DELIVER_ACTION))
        assertEquals(
            listOf(MmsReceiver::class.java.name),
            receivers(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION, "application/vnd.wap.mms-message")
        )
        val sendTo = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+100")).setPackage(app.packageName)
        assertEquals(ComposeSmsActivity::class.java.name, pm.queryIntentActivities(sendTo, 0).single().activityInfo.name)
        val respond = Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("sms:+100")).setPackage(app.packageName)
        assertEquals(HeadlessSmsSendService::class.java.name, pm.queryIntentServices(respond, 0).single().serviceInfo.name)
    }
}
