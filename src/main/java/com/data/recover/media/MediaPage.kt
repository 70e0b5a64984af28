package com.data.recover.media

/**
 * The media scan pager pages, in tab order.
 */
enum class MediaPage {
    PHOTO,
    VIDEO,
    AUDIO,
    FILE
}
