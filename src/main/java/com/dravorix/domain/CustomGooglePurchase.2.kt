package com.dravorix.domain

import android.util.Log
import com.ellerix.membership.BuildConfig

fun String.log() {
    // Logs only when ENABLE_LOG is set.
    if (BuildConfig.ENABLE_LOG) {
        Log.d("google_purchase", this)
    }
}

// Runs block up to times + 1 attempts, passing the 1-based attempt number; rethrows the last failure.
suspend fun <T> retry(times: Int, block: suspend (Int) -> T): T {
    var tryCount = 0
    while (true) {
        try {
            return block(tryCount + 1)
        } catch (e: Exception) {
            // Zero or negative times means one attempt; times = 2 allows attempts 1, 2, 3.
            if (tryCount >= times) {
                throw e
            } else {
                tryCount++
            }
        }
    }
}
