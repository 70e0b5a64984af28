package com.dravorix.data.model

/**
 * One raw contact with its ContactsContract.Data rows (datas). The scan reads RawContacts._ID into
 * contactId and CONTACT_ID into rawId; id is the raw contact's own _ID, unique per row.
 */
data class ContactInfo(
    val contactId: Long,
    val rawId: Long,
    val accountType: String?,
    val accountName: String?,
    val accountNameTemp: String?,
    val createTime: Long,
    val updateTime: Long,
    val deleted: Int = 0,
    val starred: Int = 0,
    val pinned: Int = 0,
    val datas: MutableList<RawBean> = mutableListOf()
) {
    val id: Long
        get() = contactId
}
