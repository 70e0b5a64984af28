/*
 * One contact's name, avatar and up to three phone numbers, any missing.
 */
package com.dravorix.data.model

data class ContactDetail(
    val id: Long,
    val name: String?,
    val phone: String?,
    val homePhone: String?,
    val companyPhone: String?,
    val avatar: String?
)
