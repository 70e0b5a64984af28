package com.dravorix.data.model

/**
 * One MMS; date is in seconds, as the provider keeps it.
 */
data class MmsInfo(
    val id: Long,
    val date: String?,
    val address: String?,
    val type: String?,
    val threadId: String,
    val read: String?,
    val parts: List<MmsPart>,
    override var isSelected: Boolean = false
) : SelectableItem
