package com.dravorix.data.model

/**
 * The kinds of media a scan finds; key names each kind's batch.
 */
enum class MediaType(val key: String) {
    IMAGE("image"),
    VIDEO("video"),
    AUDIO("audio"),
    FILE("file")
}
