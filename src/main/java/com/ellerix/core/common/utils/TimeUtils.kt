/*
 * Formats timestamps and durations as text. Shared formatters cover several date and time
 * patterns, one helper formats epoch milliseconds with a given formatter, and a countdown
 * formatter turns milliseconds into HH:mm:ss with each field padded to two digits.
 */
package com.ellerix.core.common.utils

import android.icu.text.SimpleDateFormat

import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

object TimeUtils {
    val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    private val minuteTimeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)

    private val hourMinuteFormatter = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    private val hourMinuteSecondFormatter = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

    private val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /**
     * Only values 0 to 9 gain a leading zero, so 7 becomes 07. Larger values are kept as they are,
     * so hours above 99 print with three digits.
     */
    fun addTimeFormat(number: Long): String {
        return if (number > 9) "$number" else "0$number"
    }

    fun dateLongToStr(time: Long, sdf: SimpleDateFormat): String {
        val date = Date(time)
        return sdf.format(date)
    }

    /**
     * Milliseconds are cut down to whole seconds first. For example, 3,725,000 ms is 3725 s, which
     * gives 01:02:05, and 65,400 ms is 65 s, which gives 00:01:05.
     */
    fun millisToTimeStr(countdown: Long): String {
        var countdown = countdown
        countdown /= 1000
        val sb = StringBuilder()
        when {
            // Under one minute, the hour and minute fields are fixed at 00.
            countdown < 60 -> {
                sb.append("00:00:")
                sb.append(addTimeFormat(countdown))
            }
            countdown >= 3600 -> {
                sb.append(addTimeFormat(countdown / 3600))
                sb.append(":")
                countdown %= 3600
                sb.append(addTimeFormat(countdown / 60))
                sb.append(":")
                countdown %= 60
                sb.append(addTimeFormat(countdown))
            }
            else -> {
                sb.append("00:")
                sb.append(addTimeFormat(countdown / 60))
                sb.append(":")
                countdown %= 60
                sb.append(addTimeFormat(countdown))
            }
        }
        return sb.toString()
    }
}
