package com.dravorix.data.model

/**
 * One CallLog.Calls row, its columns kept as the provider's strings.
 */
data class CallLogInfo(
    val id: Long,
    val name: String?,
    val number: String?,
    val date: String?,
    val duration: String?,
    val type: String?,
    val isNew: String?,
    override var isSelected: Boolean = false
) : SelectableItem
