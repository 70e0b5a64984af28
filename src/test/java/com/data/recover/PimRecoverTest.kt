/*
 * Runs the contact and call-log scan and write-back code against rows in PimProvider, and checks
 * the text masking helper. Tests insert raw contacts and data rows through the resolver.
 * ContactRepository reads them back as ContactInfo, the recover use cases write them out again,
 * and the tests then read the provider tables to see what was written. setUp installs new
 * providers before each test.
 */
package com.data.recover

import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.provider.CallLog
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import androidx.test.core.app.ApplicationProvider
import com.data.recover.repostory.ContactRepository
import com.data.recover.usecase.RecoverCallLogUseCase
import com.data.recover.usecase.RecoverContactUseCase
import com.data.recover.utils.ContactPhoneType
import com.data.recover.utils.ContactUtils
import com.data.recover.utils.maskIfNotVip
import com.dravorix.data.model.CallLogInfo
import com.dravorix.data.model.ContactInfo
import com.dravorix.data.model.RawBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PimRecoverTest {
    private lateinit var resolver: ContentResolver

    @Before
    fun setUp() {
        PimProvider.install()
        resolver = ApplicationProvider.getApplicationContext<Application>().contentResolver
    }

    /**
     * Passes contact_id explicitly, so the provider keeps it, and returns the raw id parsed from
     * the inserted URI.
     */
    private fun rawContact(contactId: Long, type: String, name: String): Long =
        resolver.insert(RawContacts.CONTENT_URI, ContentValues().apply {
            put(RawContacts.CONTACT_ID, contactId)
            put(RawContacts.ACCOUNT_TYPE, type)
            put(RawContacts.ACCOUNT_NAME, name)
        })!!.lastPathSegment!!.toLong()

    /**
     * data2 is set only when given, as for phone types.
     */
    private fun data(raw: Long, mime: String, data1: String, data2: Int? = null) {
        resolver.insert(Data.CONTENT_URI, ContentValues().apply {
            put(Data.RAW_CONTACT_ID, raw)
            put(Data.MIMETYPE, mime)
            put(Data.DATA1, data1)
            data2?.let { put(Data.DATA2, it) }
        })
    }

    /**
     * Returns one column ordered by _id, which is insertion order here; null values stay null.
     */
    private fun rows(uri: android.net.Uri, column: String, where: String? = null): List<String?> =
        resolver.query(uri, arrayOf(column), where, null, "_id")!!.use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) }
        }

    @Test
    fun contactsAreScannedAndWrittenBackWithTheirAccount() = runBlocking {
        // Aggregate ids cross the raw ids, as they may on a phone: raw 1 is contact 2 and raw 2 is contact 1.
        val ann = rawContact(2, "com.google", "ann@example.com")
        // Ann is raw 1 with contact 2, and Bob is raw 2 with contact 1.
        val bob = rawContact(1, "com.whatsapp", "WhatsApp")
        data(ann, StructuredName.CONTENT_ITEM_TYPE, "Ann")
        data(ann, Phone.CONTENT_ITEM_TYPE, "555-0101", Phone.TYPE_MOBILE)
        data(ann, Phone.CONTENT_ITEM_TYPE, "555-0202", Phone.TYPE_WORK)
        data(bob, StructuredName.CONTENT_ITEM_TYPE, "Bob")
        data(bob, Phone.CONTENT_ITEM_TYPE, "555-0303", Phone.TYPE_HOME)

        val scanned = ContactRepository().getAllContactInfo(resolver).sortedBy { it.id }
        assertEquals(listOf("Ann", "Bob"), scanned.map { ContactUtils.getName(it) })
        // Ann has a mobile and a work number; the plain phone number expected for her is the
        // mobile one.
        assertEquals(listOf("555-0101", "555-0303"), scanned.map { ContactUtils.getPhoneNumber(it) })
        // ContactInfo.id carries the raw contact id, not the crossed aggregate id.
        assertEquals(listOf(ann, bob), scanned.map { it.id })
        assertEquals(listOf("com.google", "com.whatsapp"), scanned.map { it.accountType })
        // In these assertions COMPANY_PHONE maps to Phone.TYPE_WORK, and a missing type gives
        // null.
        assertEquals("555-0202", ContactUtils.getPhoneNumberByType(scanned[0], ContactPhoneType.COMPANY_PHONE))
        assertEquals(null, ContactUtils.getPhoneNumberByType(scanned[0], ContactPhoneType.HOME_PHONE))
        assertEquals("555-0303", ContactUtils.getPhoneNumberByType(scanned[1], ContactPhoneType.HOME_PHONE))

        // One new raw contact id is expected per scanned contact.
        val ids = RecoverContactUseCase().batchAddContact(resolver, scanned)
        assertEquals(2, ids.size)
        // The original rows are still there, so reads are limited to the newly written raw ids.
        val where = "_id IN (${ids.joinToString()})"
        assertEquals(listOf("com.google", "com.whatsapp"), rows(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_TYPE, where))
        assertEquals(listOf("ann@example.com", "WhatsApp"), rows(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_NAME, where))
        // Data rows come back in insertion order: each contact's name, then its phones.
        assertEquals(listOf("Ann", "555-0101", "555-0202", "Bob", "555-0303"),
            rows(Data.CONTENT_URI, Data.DATA1, "raw_contact_id IN (${ids.joinToString()})"))
    }

    @Test
    fun contactsPastTheFirstPageAreScannedToo() = runBlocking {
        // 31 contacts make the scan read past its first page; the count would fall short if it
        // stopped there.
        repeat(31) { data(rawContact(100L + it, "com.google", "me@example.com"), StructuredName.CONTENT_ITEM_TYPE, "C$it") }
        assertEquals(31, ContactRepository().getAllContactInfo(resolver).size)
    }

    @Test
    fun callLogRowsAreWrittenBackInOneBatch() = runBlocking {
        // Fields are passed by position as strings; the second call has no cached name.
        val calls = listOf(
            CallLogInfo(1, "Ann", "555-0101", "1700000000000", "61", "${CallLog.Calls.OUTGOING_TYPE}", "0", true),
            CallLogInfo(2, null, "555-0909", "1700000100000", "0", "${CallLog.Calls.MISSED_TYPE}", "1", true)
        )
        assert(RecoverCallLogUseCase().batchAddCallLog(resolver, calls).isSuccess)
        assertEquals(listOf("555-0101", "555-0909"), rows(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER))
        assertEquals(listOf("Ann", null), rows(CallLog.Calls.CONTENT_URI, CallLog.Calls.CACHED_NAME))
        // The stored types are the platform values of OUTGOING_TYPE and MISSED_TYPE.
        assertEquals(listOf("2", "3"), rows(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE))
    }

    @Test
    fun aFailedFlushDoesNotTakeLaterContactsWithIt() = runBlocking {
        // A RawBean with only its mimetype and data1 set; a null mimetype breaks the provider's
        // NOT NULL rule.
        fun row(mime: String?) = RawBean(0, mime, "x", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null)
        // 1 raw insert + 499 data rows reach the 500-operation flush; one row lacks its mimetype.
        val broken = ContactInfo(1, 1, "t", "n", null, 0, 0, datas = MutableList(499) { row(if (it == 7) null else StructuredName.CONTENT_ITEM_TYPE) })
        val good = ContactInfo(2, 2, "t", "n", null, 0, 0, datas = mutableListOf(row(StructuredName.CONTENT_ITEM_TYPE)))
        // Only the good contact gets an id, even though it follows the failed flush in the same
        // call.
        val ids = RecoverContactUseCase().batchAddContact(resolver, listOf(broken, good))
        assertEquals(1, ids.size)
        assertEquals(listOf("x"), rows(Data.CONTENT_URI, Data.DATA1, "raw_contact_id = ${ids[0]}"))
    }

    @Test
    fun unpaidUsersSeeMaskedText() {
        // Unpaid masking keeps the first character and puts one '*' for each remaining character,
        // so the 8-character "555-0101" becomes "5" plus seven stars; an empty string stays empty.
        assertEquals("A**", maskIfNotVip("Ann", false))
        assertEquals("Ann", maskIfNotVip("Ann", true))
        assertEquals("5*******", "555-0101".maskIfNotVip(false))
        assertEquals("", maskIfNotVip("", false))
    }
}
