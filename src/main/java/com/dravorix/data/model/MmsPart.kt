package com.dravorix.data.model

/**
 * One part of an MMS. type: 2 video, 4 image, 8 audio, 0x14 text.
 */
data class MmsPart(
    val type: Int,
    val path: String?,
    val size: Long?,
    val name: String?,
    val text: String?
)
