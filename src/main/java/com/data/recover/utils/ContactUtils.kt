package com.data.recover.utils

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import com.dravorix.data.model.ContactInfo
import com.dravorix.data.model.RawBean

/** Which of a contact's phone rows to show: mobile, home or work. */
enum class ContactPhoneType(val phoneType: Int) {
    PHONE(Phone.TYPE_MOBILE),
    HOME_PHONE(Phone.TYPE_HOME),
    COMPANY_PHONE(Phone.TYPE_WORK)
}

/**
 * Reads Data rows into a contact's datas and writes them back. Columns follow
 * ContactRepository.PROJECTION_DATA: mimetype, _id, data1..data15, contact_id, display_name.
 */
object ContactUtils {

    fun process(contact: ContactInfo, cursor: Cursor) {
        fun text(i: Int) = if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) null else cursor.getString(i)
        contact.datas.add(
            RawBean(
                id = cursor.getLong(1),
                mineType = cursor.getString(0),
                data1 = text(2), data2 = text(3), data3 = text(4), data4 = text(5), data5 = text(6),
                data6 = text(7), data7 = text(8), data8 = text(9), data9 = text(10), data10 = text(11),
                data11 = text(12), data12 = text(13), data13 = text(14), data14 = text(15),
                data15 = if (cursor.getType(16) == Cursor.FIELD_TYPE_BLOB) cursor.getBlob(16) else null,
                contact_id = cursor.getLong(17),
                display_name = cursor.getString(18)
            )
        )
    }

    /** A Data insert whose raw_contact_id refers back to the RawContacts insert at rawIndex. */
    fun addBean(rawIndex: Int, item: RawBean): ContentProviderOperation {
        val values = listOf(
            item.data1, item.data2, item.data3, item.data4, item.data5, item.data6, item.data7,
            item.data8, item.data9, item.data10, item.data11, item.data12, item.data13, item.data14
        )
        val builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(Data.RAW_CONTACT_ID, rawIndex)
            .withValue(Data.MIMETYPE, item.mineType)
        values.forEachIndexed { i, v -> if (v != null) builder.withValue("data${i + 1}", v) }
        if (item.data15 != null) builder.withValue(Data.DATA15, item.data15)
        return builder.build()
    }

    fun getName(contact: ContactInfo): String =
        contact.datas.firstOrNull { it.mineType == StructuredName.CONTENT_ITEM_TYPE && !it.data1.isNullOrEmpty() }?.data1
            ?: contact.datas.firstOrNull { !it.display_name.isNullOrEmpty() }?.display_name
            ?: ""

    fun getPhoneNumber(contact: ContactInfo): String =
        contact.datas.firstOrNull { it.mineType == Phone.CONTENT_ITEM_TYPE && !it.data1.isNullOrEmpty() }?.data1 ?: ""

    /** The contact's photo as a content uri, or null when it has no photo row. */
    fun getContactAvatar(contact: ContactInfo): String? {
        val photo = contact.datas.firstOrNull { it.mineType == Photo.CONTENT_ITEM_TYPE && it.data15 != null }
            ?: return null
        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, photo.contact_id)
        return Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString()
    }

    fun getPhoneNumberByType(contact: ContactInfo?, type: ContactPhoneType): String? =
        contact?.datas?.firstOrNull {
            it.mineType == Phone.CONTENT_ITEM_TYPE && it.data2 == type.phoneType.toString()
        }?.data1
}
