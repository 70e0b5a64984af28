/*
 * Immutable record of a path, its createTime, and a last-selected flag defaulting to false.
 */
package com.dravorix.data.model

import androidx.annotation.Keep

@Keep
data class RecoverPathEntity(
    val path: String,
    val createTime: Long,
    val isLastSelected: Boolean = false
)
