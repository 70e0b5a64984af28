/*
 * Closed set of list rows: date header, MediaInfo row, or data-less spacer.
 */
package com.data.recover.media

import com.dravorix.data.model.MediaInfo

sealed class ListItem {
    data class Header(val date: String) : ListItem()
    data class Media(val mediaInfo: MediaInfo) : ListItem()
    object Spacer : ListItem()
}
