package com.dravorix.firebase.analytics

import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FirebaseAnalyticsUtilTest {

    @Test
    fun reportsReachFirebaseAnalyticsWithoutCrashing() {
        // Before init the call is dropped by the util's own catch.
        EventReport("Program_Open")

        FirebaseAnalyticsUtil.init(ApplicationProvider.getApplicationContext<Context>())
        EventReport("Program_Open")
        EventReport("Device_type", "Pixel")
        EventReport.report("Recover_Result", "type" to "photo", null)
        EventReport.report("Purchase", Bundle().apply { putString("sku", "vip") })

        // FirebaseAnalytics starts its measurement on its own thread; with no Play services here its
        // startup fails and logs under "FA", inside the library.
        val deadline = System.currentTimeMillis() + 5000
        while (ShadowLog.getLogsForTag("FA").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(ShadowLog.getLogsForTag("FA").isNotEmpty())
    }
}
