/*
 * Starts an attribution report through the tracking library when constructed, and reads the stored
 * referrer to give the utm_source label. The report runs in a background IO coroutine; getSource
 * does not wait for it and only reads what the ellerix_track preferences already hold.
 */
package com.dravorix.data.utils

import android.content.Context
import com.ellerix.track.ElleRixTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SourceTracker(val context: Context) {

    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        scope.launch {
            val track = ElleRixTrack.create(context)
                .setHost("https://accountapi.example/")
                .setProduct("YOUR_PRODUCT_ID")

            track.report()
            ElleRixTrack.getChannelInfo(context)
        }
    }

    suspend fun getSource(): String {
        val source = withContext(Dispatchers.IO) {
            val shp = context.getSharedPreferences("ellerix_track", Context.MODE_PRIVATE)
            // A missing referrer becomes the plain default label, which is not JSON, so the
            // JSONObject call throws and the catch returns the same default.
            val referrer = shp.getString("referrer", "Google Store")
            try {
                val reJSON = JSONObject(referrer ?: "{\"utm_source\":\"Google Store\"}")
                reJSON.optString("utm_source", "Google Store")
            } catch (e: Exception) {
                "Google Store"
            }
        }
        // Both spellings of the Play store source are normalized to the default label so callers
        // see one value.
        return if (source == "google_play" || source == "google-play") "Google Store" else source
    }
}
