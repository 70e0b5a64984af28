/*
 * Checks that the privacy-agreement flag starts false and reads true once agreeGuidePrivacy has
 * stored it, both through the Context extension functions.
 */
package com.dravorix.data.datastore

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheDatastoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun privacyAgreementIsKeptInTheDataStore() = runBlocking {
        assertFalse(context.isAgreeGuidePrivacy())
        context.agreeGuidePrivacy()
        assertTrue(context.isAgreeGuidePrivacy())
    }
}
