package com.data.recover

/** What a home tile recovers; the ordinal is the media scan route's `type`. */
enum class RecoverType {
    PHOTO,
    VIDEO,
    AUDIO,
    FILE,
    SMS,
    CONTACT,
    CALL_HISTORY,
}
