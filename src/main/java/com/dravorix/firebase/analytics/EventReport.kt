package com.dravorix.firebase.analytics

import android.os.Bundle

/**
 * The app's analytics calls: EventReport(event, label) and EventReport.report(...), sent through
 * FirebaseAnalyticsUtil.
 */
object EventReport {
    operator fun invoke(event: String, label: String? = null) {
        FirebaseAnalyticsUtil.report(event, label)
    }

    fun report(event: String, vararg params: Pair<String, String>?) {
        FirebaseAnalyticsUtil.report(event, *params)
    }

    fun report(event: String, params: Bundle) {
        FirebaseAnalyticsUtil.report(event, params)
    }
}
