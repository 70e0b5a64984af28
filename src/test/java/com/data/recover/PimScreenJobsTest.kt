/*
 * Builds the contact, call-log and SMS view models from the shop's benefits and permission gate,
 * fills PimProvider and FakeTelephonyProvider with rows, and checks lists, detail pages, masking
 * and recovery. Each recover test runs the same sequence. It selects all and calls onRecover while
 * the new account has no permission, expecting only "product" in went and no new rows. It then
 * seeds a permission and calls onRecover again, expecting "recovering" then "result true" and the
 * rows written back. Screen tests host the routes in the compose rule and poll rendered text,
 * while model tests poll state with runMainFor. Event collectors run in an unconfined scope that
 * tearDown cancels.
 */
package com.data.recover

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.provider.CallLog
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import androidx.navigation.createGraph
import com.data.recover.call.CallLogViewModel
import com.data.recover.call.handleCallLogEvent
import com.data.recover.contact.ContactDetailViewModel
import com.data.recover.contact.ContactRoute
import com.data.recover.contact.ContactViewModel
import com.data.recover.contact.handleContactEvent
import com.data.recover.message.FakeTelephonyProvider
import com.data.recover.message.HandleSmsLogEventAction
import com.data.recover.message.MessageDetailViewModel
import com.data.recover.message.MessageItem
import com.data.recover.message.MessageRoute
import com.data.recover.message.MessageViewModel
import com.data.recover.navigation.RecoverRoutes
import com.data.recover.navigation.recoverNavGraph
import com.data.recover.repostory.ContactRepository
import com.data.recover.repostory.MMessageRepository
import com.data.recover.repostory.MessageRepository
import com.data.recover.usecase.RecoverCallLogUseCase
import com.data.recover.usecase.RecoverContactUseCase
import com.data.recover.usecase.RecoverReportUseCase
import com.data.recover.usecase.RecoverSmsUseCase
import com.data.recover.usecase.UsePermissionCheckUseCase
import com.data.recover.utils.ContactPhoneType
import com.data.recover.utils.ContactUtils
import com.dravorix.data.model.CallLogInfo
import com.dravorix.data.model.ContactBean
import com.dravorix.data.model.ContactDetail
import com.dravorix.data.model.SmsInfo
import com.dravorix.domain.ShopStub
import com.dravorix.domain.shows
import com.dravorix.domain.composeHost
import com.dravorix.domain.runMainUntil
import com.dravorix.ui.theme.AppTheme
import com.dravorix.ui.compoents.UIState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.dravorix.domain.runMainFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The contacts, call-log and SMS screens' jobs through their view models, built as the app's Hilt
 * component builds them, with rows in the providers and a new, unpaid account on the stubs/ server;
 * the contacts and SMS lists also as their routes show them.
 * Recover events go through the screens' own dispatchers into [went].
 */
@RunWith(RobolectricTestRunner::class)
class PimScreenJobsTest {
    /**
     * Not annotated itself; JUnit applies it only through the chain below.
     */
    private val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = composeHost(rule)
    private lateinit var shop: ShopStub
    private lateinit var resolver: ContentResolver
    /**
     * Unconfined, so each collector subscribes inside launch, before the test calls onRecover.
     */
    private val screen = CoroutineScope(Dispatchers.Unconfined)
    /**
     * An ordered log of the screen callbacks; tests compare whole lists, so both order and repeats
     * matter.
     */
    private val went = mutableListOf<String>()

    @Before
    fun setUp() = runBlocking {
        shop = ShopStub()
        // The shop is reset and a new account signed up, so every test starts unpaid.
        shop.reset()
        shop.signUp("pim@mail.test")
        resolver = shop.context.contentResolver
        // Installed after the shop is built; resolver comes from the same shop context these
        // providers answer for.
        PimProvider.install()
    }

    @After
    fun tearDown() {
        screen.cancel()
        shop.stop()
    }

    /**
     * A new permission gate per call, over the shop's shared benefits and account.
     */
    private fun gate() = UsePermissionCheckUseCase(shop.benefits, shop.account, shop.guests)

    /**
     * Seeds a permission for the signed-up account; after this, onRecover goes on to write rows.
     */
    private fun paid() = shop.seedPermission(shop.server.account("pim@mail.test"), "3")

    private fun <E> onEvents(flow: SharedFlow<E>, handle: suspend (E) -> Unit) {
        // Each collector is a child of screen and ends when tearDown cancels it.
        screen.launch { flow.collect { handle(it) } }
    }

    /**
     * Each callback appends a fixed label to went; result appends "result true" or "result false".
     */
    private val recovering = { went += "recovering"; Unit }
    private val result = { ok: Boolean -> went += "result $ok"; Unit }
    private val product = { went += "product"; Unit }
    private val bind = { went += "bind"; Unit }
    private val login = { went += "login"; Unit }

    /** The arguments the app's recover graph hands a destination reached by [route]. */
    private fun routeArgs(route: String): SavedStateHandle {
        // The compose and dialog navigators are registered before the graph is set, because the
        // graph's destinations are of their kinds.
        val nav = NavHostController(shop.context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            navigatorProvider.addNavigator(DialogNavigator())
        }
        nav.graph = nav.createGraph(startDestination = RecoverRoutes.ContactScanPage.route) {
            // Every callback is a no-op; the graph is built only to parse a route into its
            // destination's arguments.
            recoverNavGraph(nav, {}, {}, {}, { _, _ -> }, { _, _ -> }, {}, {}, {}, {})
        }
        nav.navigate(route)
        val args = nav.currentBackStackEntry!!.arguments!!
        // Each argument of the reached back-stack entry is copied under its own key, as the view
        // model would receive it.
        return SavedStateHandle(args.keySet().associateWith { args.get(it) })
    }

    private fun contact(name: String, vararg phones: Pair<String, Int>, starred: Int = 0): Long {
        // No contact_id is given, so the provider makes each raw contact its own contact.
        val raw = resolver.insert(RawContacts.CONTENT_URI, ContentValues().apply {
            put(RawContacts.ACCOUNT_TYPE, "com.google"); put(RawContacts.ACCOUNT_NAME, "me@example.com")
            put(RawContacts.STARRED, starred)
        })!!.lastPathSegment!!.toLong()
        fun data(mime: String, value: String, type: Int?) = resolver.insert(Data.CONTENT_URI, ContentValues().apply {
            put(Data.RAW_CONTACT_ID, raw); put(Data.MIMETYPE, mime); put(Data.DATA1, value); type?.let { put(Data.DATA2, it) }
        })
        data(StructuredName.CONTENT_ITEM_TYPE, name, null)
        phones.forEach { (number, type) -> data(Phone.CONTENT_ITEM_TYPE, number, type) }
        return raw
    }

    /**
     * A null projection reads every column; only the row count is used.
     */
    private fun count(uri: Uri, selection: String? = null): Int =
        resolver.query(uri, null, selection, null, null)!!.use { it.count }

    private fun contactModel() =
        ContactViewModel(RecoverContactUseCase(), shop.benefits, gate(), ContactRepository(), RecoverReportUseCase())

    @Suppress("UNCHECKED_CAST")
    private fun ContactViewModel.shown() =
        ((filteredContacts.value.state as? UIState.Success)?.data as? List<ContactBean>)?.map { it.name }?.sorted()

    /** Taps the select-all box of the list's status bar, which stands just left of its count, [total]. */
    private fun selectAll(total: Int) =
        rule.onNodeWithText("$total In total").performTouchInput { click(Offset(-17.dp.toPx(), centerY)) }

    @Test
    fun contactListShowsTheProviderRowsAndSearchAndSelectionWorkOnTheScreen() {
        contact("Ann", "555-0101" to Phone.TYPE_MOBILE)
        contact("Bob", "555-0303" to Phone.TYPE_MOBILE)
        val model = contactModel()
        rule.setContent { AppTheme { ContactRoute(Modifier, model, {}, {}, login, product, bind) } }
        // Unpaid, the names show masked.
        runMainUntil { rule.shows("A**") && rule.shows("B**") }
        rule.onNodeWithText("2 In total").assertExists()

        val search = rule.onNode(hasSetTextAction())
        // "0303" matches only Bob's number, so Ann's row goes.
        search.performTextInput("0303")
        runMainUntil { !rule.shows("A**") && rule.shows("B**") }
        // The lowercase query "an" still keeps Ann and drops Bob.
        search.performTextReplacement("an")
        runMainUntil { rule.shows("A**") && !rule.shows("B**") }
        search.performTextClearance()
        runMainUntil { rule.shows("A**") && rule.shows("B**") }

        selectAll(2)
        // Selecting all updates the status bar from the count to "2 Selected".
        runMainUntil { rule.shows("2 Selected") }
    }

    @Test
    fun contactDetailShowsThePickedContactFromItsRoute() {
        // Bob has a mobile and a work number, so the detail should fill phone and company and
        // leave home empty.
        val bob = contact("Bob", "555-0303" to Phone.TYPE_MOBILE, "555-0404" to Phone.TYPE_WORK)
        val list = contactModel()
        @Suppress("UNCHECKED_CAST")
        val picked = runMainFor {
            ((list.filteredContacts.value.state as? UIState.Success)?.data as? List<ContactBean>)?.singleOrNull()
        }
        // The route as ContactRoute and AppContent build it from the tapped row.
        fun phone(type: ContactPhoneType) = ContactUtils.getPhoneNumberByType(picked.data, type)
        // The route carries the id, the name, three phone numbers by type and the avatar, and the
        // detail model reads them back through routeArgs.
        val route = RecoverRoutes.ContactDetailPage.createRoute(picked.data!!.id, picked.name,
            phone(ContactPhoneType.PHONE), phone(ContactPhoneType.HOME_PHONE), phone(ContactPhoneType.COMPANY_PHONE), picked.avatar)
        val model = ContactDetailViewModel(routeArgs(route), ContactRepository(), shop.benefits, gate(),
            RecoverContactUseCase(), RecoverReportUseCase())
        val shown = runMainFor { (model.state.value.state as? UIState.Success)?.data }
        // The missing home number shows as an empty string, while the avatar stays null.
        assertEquals(ContactDetail(bob, "Bob", "555-0303", "", "555-0404", null), shown)
    }

    @Test
    fun contactRecoverGoesToThePaywallUnpaidAndWritesBackWhenPaid() {
        // Ann is starred so the test can check that the star survives recovery.
        contact("Ann", "555-0101" to Phone.TYPE_MOBILE, starred = 1)
        contact("Bob", "555-0303" to Phone.TYPE_MOBILE)
        val model = contactModel()
        onEvents(model.contactEvent) { handleContactEvent(it, recovering, result, product, bind, login) }
        // The selection is made only after both contacts are listed, so select-all covers two.
        runMainFor { model.shown()?.takeIf { it.size == 2 } }
        model.toggleSelectAll(true)
        runMainFor { model.filteredContacts.value.selectState.selectNum.takeIf { it == 2 } }

        model.onRecover()
        runMainFor { went.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("product"), went)
        // Still two raw contacts: the unpaid attempt wrote nothing.
        assertEquals(2, count(RawContacts.CONTENT_URI))

        paid()
        model.onRecover()
        runMainFor { went.takeIf { it.size == 3 } }
        assertEquals(listOf("product", "recovering", "result true"), went)
        // Four raw contacts: the two originals plus the two written back.
        assertEquals(4, count(RawContacts.CONTENT_URI))
        // Ann comes back starred.
        assertEquals(2, count(RawContacts.CONTENT_URI, "${RawContacts.STARRED} = 1"))
        // Each recovered raw contact has a contact, so the address book lists it.
        assertEquals(0, count(RawContacts.CONTENT_URI, "${RawContacts.CONTACT_ID} IS NULL"))
    }

    @Test
    fun callLogShowsItsRowsAndRecoverGoesToThePaywallUnpaidAndWritesBackWhenPaid() {
        listOf("Ann" to "555-0101", "Bob" to "555-0303").forEachIndexed { i, (name, number) ->
            resolver.insert(CallLog.Calls.CONTENT_URI, ContentValues().apply {
                put(CallLog.Calls.CACHED_NAME, name); put(CallLog.Calls.NUMBER, number)
                put(CallLog.Calls.DATE, 1_700_000_000_000 + i); put(CallLog.Calls.DURATION, 60)
                put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE); put(CallLog.Calls.NEW, 0)
            })
        }
        val model = CallLogViewModel(RecoverCallLogUseCase(), gate(), shop.benefits, RecoverReportUseCase())
        onEvents(model.callLogEvent) { handleCallLogEvent(it, recovering, result, product, bind, login) }
        @Suppress("UNCHECKED_CAST")
        val rows = runMainFor {
            ((model.filterCallLog.value.state as? UIState.Success)?.data as? List<CallLogInfo>)?.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("Ann" to "555-0101", "Bob" to "555-0303"), rows.map { it.name to it.number })
        // Values come back as strings: date, duration and the platform INCOMING_TYPE value.
        assertEquals(listOf("1700000000000", "60", "${CallLog.Calls.INCOMING_TYPE}"), rows[0].let { listOf(it.date, it.duration, it.type) })

        model.toggleSelectAll(true)
        runMainFor { model.filterCallLog.value.selectState.selectNum.takeIf { it == 2 } }
        model.onRecover()
        runMainFor { went.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("product"), went)

        paid()
        model.onRecover()
        runMainFor { went.takeIf { it.size == 3 } }
        assertEquals(listOf("product", "recovering", "result true"), went)
        // Two original call rows plus the two written back.
        assertEquals(4, count(CallLog.Calls.CONTENT_URI))
    }

    /**
     * Thread 1 holds two SMS and one MMS. The MMS date is in seconds, so 3,000 s is 3,000,000 ms
     * and newer than both SMS. Its parts are a SMIL part, an image and a text.
     */
    private fun smsRows(): FakeTelephonyProvider = FakeTelephonyProvider.install().apply {
        sms(1, thread = 1, address = "+100", body = "hello", date = 1_000_000)
        sms(2, thread = 1, address = "+100", body = "reply", date = 2_000_000, type = 2)
        sms(3, thread = 2, address = "+200", body = "other", date = 1_500_000)
        mms(10, thread = 1, dateSeconds = 3_000, box = 1, from = "+100", to = "insert-address-token",
            "application/smil" to "smil.xml", "image/jpeg" to "IMG_1.jpg", "text/plain" to "look")
    }

    /**
     * Inserts a pdu row with an empty date straight into the provider's database, bypassing the
     * mms helper.
     */
    private fun FakeTelephonyProvider.undatedMms(id: Long, thread: Long) = db.insert("pdu", null, ContentValues().apply {
        put("_id", id); put("date", ""); put("msg_box", 1); put("thread_id", thread)
    })

    private fun messageModel() = MessageViewModel(RecoverSmsUseCase(), gate(), shop.benefits, MessageRepository(),
        MMessageRepository(), RecoverReportUseCase())

    @Suppress("UNCHECKED_CAST")
    private fun MessageViewModel.conversations() =
        (messageFlow.value.state as? UIState.Success)?.data as? List<Pair<SmsInfo, Int>>

    @Test
    fun smsConversationsShowWithTheirNewestMessageCountAndDateAndSelectOnTheScreen() {
        // Thread 2 gains an undated MMS, which raises its count to 2 but does not replace "other"
        // as its newest message.
        smsRows().undatedMms(12, thread = 2)
        val model = messageModel()
        rule.setContent { AppTheme { MessageRoute(Modifier, model, {}, { _, _ -> }, login, product, bind) } }
        val rows = runMainFor { model.conversations()?.takeIf { it.isNotEmpty() } }
        // Thread 1's newest is the MMS (seconds, shown in milliseconds); it holds two SMS and the MMS.
        // Thread 2's MMS without a date counts but sorts last.
        assertEquals(
            listOf(listOf("1", "+100", "3000000", "[Image]", 3), listOf("2", "+200", "1500000", "other", 2)),
            rows.map { (sms, n) -> listOf(sms.threadId, sms.address, sms.date, sms.body, n) }
        )
        // Unpaid, the addresses and bodies show masked.
        runMainUntil { rule.shows("+***(3)") && rule.shows("+***(2)") && rule.shows("[******") && rule.shows("o****") }
        // Two conversations are listed, so select-all should show two selected.
        selectAll(2)
        runMainUntil { rule.shows("2 Selected") }
    }

    @Test
    fun smsDetailShowsTheConversationsMessagesAndMmsParts() {
        smsRows().apply {
            // More than a page of newer MMS in another thread, and one of this thread without a date.
            (20L..50L).forEach { mms(it, thread = 2, dateSeconds = 4_000 + it, box = 1, from = "+200", to = "+1") }
            undatedMms(12, thread = 1)
        }
        // The title holds '&' and '#' and must come back unchanged through the route.
        val route = RecoverRoutes.MessageDetailPage.createRoute("1", "Ann & Bob #1")
        val model = MessageDetailViewModel(RecoverSmsUseCase(), MMessageRepository(), MessageRepository(), routeArgs(route),
            shop.benefits, gate(), shop.cache, RecoverReportUseCase())
        assertEquals("Ann & Bob #1", model.title)
        val items = runMainFor { (model.messageState.value.state as? UIState.Success)?.data as? List<*> }
        val mms = items[0] as MessageItem.Mms
        // The SMIL part is not listed. The image part has a name and no text, and the text part
        // the reverse.
        assertEquals(listOf("IMG_1.jpg" to null, null to "look"), mms.mmsInfo.parts.map { it.name to it.text })
        // Between the newest MMS and the undated one come the SMS, newest first: "reply" at
        // 2,000,000 ms, then "hello".
        assertEquals(listOf("reply", "hello"), items.drop(1).dropLast(1).map { (it as MessageItem.Sms).smsInfo.body })
        assertEquals(12L, (items.last() as MessageItem.Mms).mmsInfo.id)
    }

    @Test
    fun smsRecoverGoesToThePaywallUnpaidAndWritesBackWhenPaid() {
        smsRows()
        val model = messageModel()
        onEvents(model.smsEvent, HandleSmsLogEventAction(recovering, result, product, bind, login))
        runMainFor { model.conversations()?.takeIf { it.isNotEmpty() } }
        model.toggleSelectAll(true)
        model.onRecover()
        runMainFor { went.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("product"), went)
        // Three SMS before recovery, so the unpaid attempt wrote nothing.
        assertEquals(3, count(Uri.parse("content://sms")))

        paid()
        model.onRecover()
        runMainFor { went.takeIf { it.size == 3 } }
        assertEquals(listOf("product", "recovering", "result true"), went)
        // Six after the paid attempt: the three originals plus three written back.
        assertEquals(6, count(Uri.parse("content://sms")))
    }
}
