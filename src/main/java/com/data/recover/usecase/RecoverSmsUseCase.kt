/*
 * Inserts each SmsInfo as a new row in the SMS content provider on the IO dispatcher, marked
 * unread, unseen and unlocked, and wraps the outcome in a Result. An insert that throws is printed
 * and skipped, so the remaining messages are still written.
 */
package com.data.recover.usecase

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.provider.Telephony
import com.dravorix.data.model.SmsInfo
import com.dravorix.data.utils.LogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecoverSmsUseCase {

    suspend fun batchAddMessage(contentResolver: ContentResolver, messages: List<SmsInfo>) = withContext(Dispatchers.IO){
        // Holds only the URIs of rows that were inserted; only its size is used, to compare with
        // the input count.
        val uris = arrayListOf<Uri?>()
        messages.forEach {
            val values = ContentValues()
            values.put(Telephony.TextBasedSmsColumns.ADDRESS, it.address)
            values.put(Telephony.TextBasedSmsColumns.BODY, it.body)
            // A null or empty date is stored as 0; a non-numeric date makes toLong throw outside
            // the try, which ends the whole batch.
            values.put(Telephony.TextBasedSmsColumns.DATE, if (it.date.isNullOrEmpty()) 0 else it.date!!.toLong())
            values.put(Telephony.TextBasedSmsColumns.READ, 0)
            values.put(Telephony.TextBasedSmsColumns.SEEN, 0)
            values.put(Telephony.TextBasedSmsColumns.STATUS, 0)
            // Sent time reuses the same date value as DATE.
            values.put(Telephony.TextBasedSmsColumns.DATE_SENT, if (it.date.isNullOrEmpty()) 0 else it.date!!.toLong())
            values.put(Telephony.TextBasedSmsColumns.TYPE, it.type)
            values.put(Telephony.TextBasedSmsColumns.LOCKED, 0)
            try {
                val uri = contentResolver.insert(Uri.parse("content://sms"), values)
                LogHelper.d("uri $uri")
                // A null URI means the provider rejected the row, so it is not counted.
                uri?.let { uris.add(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Success only when every insert returned a URI; an empty list also succeeds.
        if (uris.size == messages.size){
            Result.success(Unit)
        }else{
            // The failure carries an empty message, so callers learn only that some row was not
            // inserted, not which.
            Result.failure(Throwable(""))
        }
    }

}
