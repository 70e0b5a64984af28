/*
 * Holds one raw record: an id, mineType, numbered data fields, contact_id and display_name.
 */
package com.dravorix.data.model

/**
 * data1–data14 can be reassigned after creation; data15 defaults to null, and the generated equals
 * compares it by array reference.
 */
data class RawBean(
    val id: Long,
    val mineType: String?,
    var data1: String?,
    var data2: String?,
    var data3: String?,
    var data4: String?,
    var data5: String?,
    var data6: String?,
    var data7: String?,
    var data8: String?,
    var data9: String?,
    var data10: String?,
    var data11: String?,
    var data12: String?,
    var data13: String?,
    var data14: String?,
    var data15: ByteArray? = null,
    val contact_id: Long,
    val display_name: String?
)
