/*
 * Orders MediaInfo items by dateAddEd descending, passing the arguments swapped so larger values
 * sort first.
 */
package com.data.recover.media

import com.dravorix.data.model.MediaInfo
import kotlin.comparisons.compareValues

class DateAddedDescComparator1 : Comparator<MediaInfo> {
    override fun compare(left: MediaInfo, right: MediaInfo): Int =
        compareValues(right.dateAddEd, left.dateAddEd)
}
