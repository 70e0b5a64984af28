package com.dravorix.data.model

/**
 * One found media file. dateAddEd is the last-modified time in milliseconds.
 */
data class MediaInfo(
    val path: String,
    val size: Long,
    val dateAddEd: Long,
    val mimeType: String,
    val name: String,
    val thumbPath: String = "",
    var duration: Long? = null,
    val type: MediaType,
    override var isSelected: Boolean = false
) : SelectableItem {
    /**
     * The file name's extension without the dot, or null when it has none.
     */
    val extension: String?
        get() = name.substringAfterLast('.', "").ifEmpty { null }
}
