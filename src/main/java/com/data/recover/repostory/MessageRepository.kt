package com.data.recover.repostory

import android.content.ContentResolver
import android.database.Cursor
import android.provider.Telephony
import com.dravorix.data.model.SmsInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads SMS from the Telephony provider, newest first, at most pageSize rows.
 */
class MessageRepository {

    suspend fun queryAllSms(resolver: ContentResolver, pageSize: Int): List<SmsInfo> =
        query(resolver, null, null, pageSize)

    suspend fun queryAllSmsDetail(resolver: ContentResolver, threadId: Int, pageSize: Int): List<SmsInfo> =
        query(resolver, "${Telephony.Sms.THREAD_ID} = ?", arrayOf(threadId.toString()), pageSize)

    private suspend fun query(
        resolver: ContentResolver,
        selection: String?,
        args: Array<String>?,
        pageSize: Int
    ): List<SmsInfo> = withContext(Dispatchers.IO) {
        val list = mutableListOf<SmsInfo>()
        resolver.query(
            Telephony.Sms.CONTENT_URI, PROJECTION, selection, args, "${Telephony.Sms.DATE} DESC"
        )?.use { cursor ->
            while (list.size < pageSize && cursor.moveToNext()) {
                list.add(
                    SmsInfo(
                        id = cursor.getLong(0),
                        date = cursor.text(Telephony.Sms.DATE),
                        address = cursor.text(Telephony.Sms.ADDRESS),
                        type = cursor.text(Telephony.Sms.TYPE),
                        body = cursor.text(Telephony.Sms.BODY),
                        threadId = cursor.text(Telephony.Sms.THREAD_ID),
                        read = cursor.text(Telephony.Sms.READ),
                    )
                )
            }
        }
        list
    }

    companion object {
        val PROJECTION = arrayOf(
            Telephony.Sms._ID,
            Telephony.Sms.ADDRESS,
            Telephony.Sms.BODY,
            Telephony.Sms.DATE,
            Telephony.Sms.TYPE,
            Telephony.Sms.READ,
            Telephony.Sms.THREAD_ID
        )
    }
}

internal fun Cursor.text(column: String): String? {
    val index = getColumnIndex(column)
    return if (index < 0) null else getString(index)
}
