/*
 * Message record for selection lists, with every field except id and isSelected held as a nullable
 * string.
 */
package com.dravorix.data.model

/**
 * isSelected starts false and, as a constructor property, takes part in equals and hashCode.
 */
data class SmsInfo(
    val id: Long,
    val date: String?,
    val address: String?,
    val type: String?,
    val body: String?,
    val threadId: String?,
    val read: String?,
    override var isSelected: Boolean = false
) : SelectableItem
