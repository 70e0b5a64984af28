package com.dravorix.data.model

/**
 * One raw contact with its ContactsContract.Data rows (datas). id is the raw contact id.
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
        get() = rawId
}
