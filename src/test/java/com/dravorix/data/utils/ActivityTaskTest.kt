/*
 * Checks that ActivityTask, once init has been called, tracks created activities and reports the
 * newest one still alive.
 */
package com.dravorix.data.utils

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityTaskTest {

    @Test
    fun peekLastIsTheNewestLiveActivity() {
        ActivityTask.init(ApplicationProvider.getApplicationContext<Application>())
        val first = Robolectric.buildActivity(Activity::class.java).create()
        val second = Robolectric.buildActivity(Activity::class.java).create()
        assertSame(second.get(), ActivityTask.peekLast())

        // Destroying the newest activity falls back to the older one; once none are left, peekLast
        // is null.
        second.destroy()
        assertSame(first.get(), ActivityTask.peekLast())
        first.destroy()
        assertNull(ActivityTask.peekLast())
    }
}
