@file:JvmName("MaskIfNotVip")

package com.data.recover.utils

/** Unpaid users see only the first character; the rest is starred. */
fun maskIfNotVip(text: String, isVip: Boolean): String =
    if (isVip || text.isEmpty()) text else text.first() + "*".repeat(text.length - 1)

@JvmName("maskStringIfNotVip")
fun String.maskIfNotVip(isVip: Boolean): String = maskIfNotVip(this, isVip)
