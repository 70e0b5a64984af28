/*
 * Keeps documents whose name contains the query, ignoring case, preserving their original order.
 */
package com.data.recover.media

import com.dravorix.data.model.MediaInfo

class FilteredDocumentsFilter {
    fun filter(
        documents: List<MediaInfo>,
        query: String
    ): List<MediaInfo> {
        // An empty or whitespace-only query returns the caller's own list rather than a copy.
        if (query.isBlank()) return documents
        val result = mutableListOf<MediaInfo>()
        for (item in documents) {
            if (item.name.contains(query, ignoreCase = true)) {
                result.add(item)
            }
        }
        return result
    }
}
