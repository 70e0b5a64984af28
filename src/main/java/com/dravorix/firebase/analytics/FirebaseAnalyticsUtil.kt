/*
 * Sends Firebase Analytics events through one shared FirebaseAnalytics instance that init must set
 * first. Each report overload builds its parameter Bundle its own way and swallows any exception.
 * So a report made before init, while the lateinit field is unset, is dropped instead of crashing.
 */
package com.dravorix.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsUtil {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    fun init(context: Context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    fun report(event: String, params: Bundle) {
        kotlin.runCatching {
            mFirebaseAnalytics.logEvent(event, params)
        }
    }

    fun report(event: String, label: String?) {
        // A null or blank label sends the event with a null Bundle, meaning no parameters;
        // otherwise the label goes under the key "Label".
        var param: Bundle? = null
        if (!label.isNullOrBlank()) {
            param = Bundle()
            param.putString("Label", label)
        }
        try {
            mFirebaseAnalytics.logEvent(event, param)
        } catch (e: Exception) {
        }
    }

    /**
     * Reports an event whose parameters are the given non-null key/value pairs.
     */
    fun report(event: String, vararg params: Pair<String, String>?) {
        try {
            val analytics = mFirebaseAnalytics
            val param = Bundle()
            // Null pairs are skipped, and a repeated key keeps its last value because putString
            // overwrites.
            params.forEach {
                it?.let {
                    Log.i("Event", "report: $event  ${it.first}  ${it.second}")
                    param.putString(it.first, it.second)

                }
            }

            analytics.logEvent(event, param)
        } catch (e: Exception) {
        }
    }
}
