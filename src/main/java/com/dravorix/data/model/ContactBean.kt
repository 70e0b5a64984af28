/*
 * A contact row for selection lists, with its raw contact when known.
 */
package com.dravorix.data.model

data class ContactBean(
    val name: String,
    val phone: String,
    val avatar: String?,
    val data: ContactInfo?,
    override var isSelected: Boolean = false
) : SelectableItem
