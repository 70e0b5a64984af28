/*
 * Restores contacts by turning each ContactInfo into a raw-contact insert followed by its data-row
 * operations, then applying them to the contacts provider in batches on the IO dispatcher.
 * batchAddContact drives the loop, addSingleContact appends one contact's operations to the shared
 * list, and processResult collects the new raw contact ids from each batch's results into the list
 * that is returned.
 */
package com.data.recover.usecase

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.provider.ContactsContract
import android.provider.ContactsContract.RawContacts

import com.dravorix.data.model.ContactInfo
import com.data.recover.utils.ContactUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecoverContactUseCase {

    suspend fun batchAddContact(
        contentResolver: ContentResolver,
        contactInfos: List<ContactInfo>
    ): List<String> = withContext(Dispatchers.IO) {
        val ids = ArrayList<String>()
        val operations = ArrayList<ContentProviderOperation>()

        // The size check runs only after a whole contact has been added, so one contact's
        // operations are never split across batches; a batch can therefore pass 500, for example
        // 495 pending plus a contact with 8 operations flushes 503.
        for (contactInfo in contactInfos) {
            addSingleContact(operations, contactInfo)
            // flush the pending operations once 500 have accumulated
            if (operations.size >= 500) {
                try {
                    val result =
                        contentResolver.applyBatch(ContactsContract.AUTHORITY, operations)
                    processResult(result, ids)
                } catch (e: Exception) {
                    // A failed batch is only logged, so its contacts add no ids while later
                    // contacts are still processed.
                    e.printStackTrace()
                }
                // Clearing even after a failure makes the next contact's raw insert start again at
                // index 0.
                operations.clear()
            }
        }
        // Applies whatever is left after the loop; with an empty contact list this applies an
        // empty batch and returns no ids.
        try {
            val result = contentResolver.applyBatch(ContactsContract.AUTHORITY, operations)
            processResult(result, ids)
            operations.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ids
    }

    /**
     * Only results whose URI path contains raw_contacts add an id, so data-row inserts are
     * ignored, and results without a URI are skipped.
     */
    fun processResult(result: Array<ContentProviderResult>, ids: MutableList<String>) {
        result.forEach {
            val uri = it.uri
            uri?.let {
                if (uri.path?.contains("raw_contacts") == true) {
                    val id = uri.lastPathSegment ?: ""
                    ids.add(id)
                }
            }
        }
    }

    fun addSingleContact(
        operations: MutableList<ContentProviderOperation>,
        contactInfo: ContactInfo
    ) {
        // data rows refer back to the raw contact insert by its index in the batch
        val rawContactStartIndex: Int = operations.size
        operations.add(
            ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, contactInfo.accountType)
                .withValue(RawContacts.ACCOUNT_NAME, contactInfo.accountName)
                .withValue(RawContacts.DELETED, contactInfo.deleted)
                .withValue(RawContacts.STARRED, contactInfo.starred)
                .withValue(RawContacts.PINNED, contactInfo.pinned)
                .build()
        )

        contactInfo.datas.forEach {
            // Each data entry adds one operation built from the raw contact's index and that
            // entry.
            operations.add(ContactUtils.addBean(rawContactStartIndex, it))
        }
    }
}
