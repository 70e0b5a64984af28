package com.data.recover.repostory

import android.content.ContentResolver
import android.net.Uri
import android.provider.Telephony
import com.dravorix.data.model.MmsInfo
import com.dravorix.data.model.MmsPart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads MMS (content://mms) newest first, at most pageSize of them (of one thread when threadId is
 * given), each with its parts and the other party's address. Dates stay in seconds, as the
 * provider keeps them.
 */
class MMessageRepository {

    suspend fun queryAllMms(resolver: ContentResolver, pageSize: Int, threadId: String? = null): List<MmsInfo> =
        withContext(Dispatchers.IO) {
            val list = mutableListOf<MmsInfo>()
            resolver.query(
                Telephony.Mms.CONTENT_URI,
                arrayOf(
                    Telephony.Mms._ID, Telephony.Mms.DATE, Telephony.Mms.MESSAGE_BOX,
                    Telephony.Mms.THREAD_ID, Telephony.Mms.READ
                ),
                threadId?.let { "${Telephony.Mms.THREAD_ID} = ?" }, threadId?.let { arrayOf(it) }, "${Telephony.Mms.DATE} DESC"
            )?.use { cursor ->
                while (list.size < pageSize && cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val box = cursor.text(Telephony.Mms.MESSAGE_BOX)
                    list.add(
                        MmsInfo(
                            id = id,
                            date = cursor.text(Telephony.Mms.DATE),
                            address = queryAddress(resolver, id, box),
                            type = box,
                            threadId = cursor.text(Telephony.Mms.THREAD_ID) ?: "",
                            read = cursor.text(Telephony.Mms.READ),
                            parts = queryParts(resolver, id),
                        )
                    )
                }
            }
            list
        }

    /** The sender of a received MMS, the recipient of any other. */
    private fun queryAddress(resolver: ContentResolver, id: Long, box: String?): String? {
        val wanted = if (box == Telephony.Mms.MESSAGE_BOX_INBOX.toString()) PDU_FROM else PDU_TO
        resolver.query(
            Uri.parse("content://mms/$id/addr"),
            arrayOf(Telephony.Mms.Addr.ADDRESS, Telephony.Mms.Addr.TYPE),
            "${Telephony.Mms.Addr.TYPE} = ?", arrayOf(wanted.toString()), null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val address = cursor.getString(0)
                if (!address.isNullOrEmpty() && address != INSERT_ADDRESS_TOKEN) return address
            }
        }
        return null
    }

    private fun queryParts(resolver: ContentResolver, id: Long): List<MmsPart> {
        val parts = mutableListOf<MmsPart>()
        resolver.query(
            Uri.parse("content://mms/part"),
            arrayOf(
                Telephony.Mms.Part._ID, Telephony.Mms.Part.CONTENT_TYPE, Telephony.Mms.Part.NAME,
                Telephony.Mms.Part.CONTENT_LOCATION, Telephony.Mms.Part.TEXT
            ),
            "${Telephony.Mms.Part.MSG_ID} = ?", arrayOf(id.toString()), null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val type = partType(cursor.getString(1)) ?: continue
                parts.add(
                    MmsPart(
                        type = type,
                        path = "content://mms/part/${cursor.getLong(0)}",
                        size = null,
                        name = cursor.getString(2) ?: cursor.getString(3),
                        text = cursor.getString(4),
                    )
                )
            }
        }
        return parts
    }

    /** MmsPart.type from the part's MIME type; SMIL layout parts are left out. */
    private fun partType(mime: String?): Int? = when {
        mime == null || mime == "application/smil" -> null
        mime.startsWith("video/") -> TYPE_VIDEO
        mime.startsWith("image/") -> TYPE_IMAGE
        mime.startsWith("audio/") -> TYPE_AUDIO
        mime.startsWith("text/") -> TYPE_TEXT
        else -> TYPE_FILE
    }

    companion object {
        const val TYPE_VIDEO = 2
        const val TYPE_IMAGE = 4
        const val TYPE_AUDIO = 8
        const val TYPE_TEXT = 0x14
        const val TYPE_FILE = 0x10
        private const val PDU_FROM = 137
        private const val PDU_TO = 151
        private const val INSERT_ADDRESS_TOKEN = "insert-address-token"
    }
}
