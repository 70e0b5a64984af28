/*
 * Sets up the app under Hilt, then on startup initializes activity tracking, toasts, and the
 * Firebase analytics and messaging helpers.
 */
package com.weldeza.android.dback.app

import com.dravorix.data.utils.ActivityTask
import com.dravorix.firebase.analytics.FirebaseAnalyticsUtil
import com.dravorix.firebase.messaging.FirebaseMessagingUtil
import com.hjq.toast.Toaster
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class App : Hilt_App() {
    override fun onCreate() {
        super.onCreate()
        ActivityTask.init(this@App)
        Toaster.init(this@App)
        // A failure in Firebase setup is caught and dropped, so app startup continues without it.
        runCatching {
            FirebaseAnalyticsUtil.init(applicationContext)
            FirebaseMessagingUtil.init(applicationContext)
        }
    }
}
