/*
 * Reads the device's raw contacts from the contacts provider in sorted pages, then attaches their
 * Data rows and returns only the contacts that end up with data. getAllContactInfo drives the work
 * on the IO dispatcher. It calls queryRawContacts page by page, then queries the Data table for
 * each ContactInfo and passes every row, together with that ContactInfo, to ContactUtils.process.
 * The class holds no state of its own. Both projections live in the companion object, and the
 * cursor reads depend on their column order.
 */
package com.data.recover.repostory

import android.content.ContentResolver
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts

import com.dravorix.data.model.ContactInfo
import com.dravorix.data.utils.LogHelper
import com.data.recover.utils.ContactUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactRepository() {
    suspend fun getAllContactInfo(resolver: ContentResolver): List<ContactInfo> =
        withContext(Dispatchers.IO) {
            try {
                // Pages of 30 are read until one comes back short, so every raw contact is read.
                val rawContacts = mutableListOf<ContactInfo>()
                var page = 1
                do {
                    // page++ passes the current page and then advances it, so the calls go 1, 2, 3
                    // and so on; a full page of 30 always triggers one more query, which may come
                    // back empty.
                    val pageContacts = queryRawContacts(resolver, 30, page++)
                    rawContacts.addAll(pageContacts)
                } while (pageContacts.size == 30)

                // For each raw contact, read its Data rows: query by contact_id, fall back to raw_contact_id
                for (contact in rawContacts) {
                    // The first query matches Data.CONTACT_ID against rawId, which holds column 1
                    // (RawContacts.CONTACT_ID) of the raw-contact cursor.
                    var cursorData = resolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        PROJECTION_DATA,
                        ContactsContract.Data.CONTACT_ID + "=" + contact.rawId,
                        null,
                        null
                    )
                    // A null cursor and a cursor with zero rows both count as a miss; the empty
                    // cursor is closed before it is replaced so it is not left open.
                    if (cursorData == null || cursorData.count == 0) {
                        cursorData?.close()
                        // The fallback matches Data.RAW_CONTACT_ID against contactId, which holds
                        // column 0 (RawContacts._ID).
                        cursorData = resolver.query(
                            ContactsContract.Data.CONTENT_URI,
                            PROJECTION_DATA,
                            ContactsContract.Data.RAW_CONTACT_ID + "=" + contact.contactId,
                            null,
                            null
                        )
                    }

                    // If both lookups miss, the contact is skipped here and is later dropped by
                    // the final filter if its datas list is empty.
                    if (cursorData == null || cursorData.count == 0) {
                        cursorData?.close()
                        continue
                    }

                    // use closes the cursor even if processing a row throws.
                    cursorData.use { data ->
                        if (data.moveToFirst()) {
                            do {
                                ContactUtils.process(contact,data)
                            } while (data.moveToNext())
                        }
                    }
                }

                // Chỉ trả về contact có dữ liệu thật
                return@withContext rawContacts.filter { it.datas.isNotEmpty() }

            } catch (e: Exception) {
                // Any exception discards everything gathered so far, and the caller gets an empty
                // list.
                e.printStackTrace()
                emptyList()
            }
        }


    /**
     * Query ContactInfo list for a page.
     * - pagination: offset = (page - 1) * pageSize, limit = pageSize
     * - query bundle: QUERY_ARG_OFFSET, QUERY_ARG_LIMIT, SORT_KEY
     * - collect columns [0..6] into ContactInfo objects
     */
    suspend fun queryRawContacts(
        resolver: ContentResolver,
        pageSize: Int,
        page: Int
    ): MutableList<ContactInfo> = withContext(Dispatchers.IO) {
        val contactInfoList = mutableListOf<ContactInfo>()
        // For example, page 3 with pageSize 30 gives offset 60, so rows 60 to 89 in sort order are
        // requested.
        val offset = (page - 1) * pageSize

        try {
            // Offset, limit and sort column are passed as query-argument keys in a Bundle, a query
            // overload available from API level 26. Sorting by SORT_KEY_PRIMARY keeps the row
            // order the same from one page to the next.
            val bundle = Bundle().apply {
                putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(ContactsContract.RawContacts.SORT_KEY_PRIMARY)
                )
            }

            val cursor = resolver.query(
                ContactsContract.RawContacts.CONTENT_URI, PROJECTION_ACCOUNT, bundle, null
            )

            cursor?.use {
                LogHelper.d("Cursor count: ${it.count}")
                while (it.moveToNext()) {
                    // Columns are read by position, so these indices must follow the order of
                    // PROJECTION_ACCOUNT.
                    contactInfoList.add(
                        ContactInfo(
                        contactId = it.getLong(0),
                        rawId = it.getLong(1),
                        accountType = it.getString(3),
                        accountName = it.getString(2),
                        accountNameTemp = it.getString(4),
                        createTime = it.getLong(5),
                        starred = it.getInt(5),
                        updateTime = it.getLong(6)
                    )
                    )
                }
            }

            LogHelper.d("queryRawContacts: contactLists ${contactInfoList.size} ")
        } catch (e: Exception) {
            // On failure the rows read before the exception are still returned, and a short list
            // ends the caller's paging loop.
            e.printStackTrace()
        }
        contactInfoList

    }

    companion object {
        /**
         * Positions 0 through 6 are read by index in queryRawContacts, so reordering or inserting
         * columns changes which field receives which value.
         */
        val PROJECTION_ACCOUNT = arrayOf(
            RawContacts._ID,
            RawContacts.CONTACT_ID,
            RawContacts.ACCOUNT_NAME,
            RawContacts.ACCOUNT_TYPE,
            "phonebook_label",
            RawContacts.STARRED,
            RawContacts.DELETED
        )

        // data 列的含义随 mimetype 不同而不同
        val PROJECTION_DATA = arrayOf(
            Data.MIMETYPE,
            Data._ID,
            Data.DATA1, Data.DATA2, Data.DATA3,
            Data.DATA4, Data.DATA5, Data.DATA6,
            Data.DATA7, Data.DATA8, Data.DATA9,
            Data.DATA10, Data.DATA11, Data.DATA12,
            Data.DATA13, Data.DATA14, Data.DATA15,
            Data.CONTACT_ID,
            Data.DISPLAY_NAME
        )
    }
}
