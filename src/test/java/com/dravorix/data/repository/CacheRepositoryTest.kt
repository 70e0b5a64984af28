/*
 * Writes each cached setting through one CacheRepository and reads it back through a second, so
 * the values must come from storage rather than from the first instance.
 */
package com.dravorix.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dravorix.data.model.TouristsInfoBean
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun settingsSurviveANewRepository() = runBlocking {
        val first = CacheRepository(context)
        // Defaults on a fresh store: first start is true, the path dialog is shown, zero previews
        // are counted, and there is no guest.
        assertTrue(first.isFirstStartApp())
        assertTrue(first.needShowRecoverPathSetting())
        assertEquals(0, first.getPreviewPhotoTimes())
        assertNull(first.guestFlow().first())

        first.setFirstStartApp()
        first.saveShowRecoverPathSetting(false)
        first.savePreviewPhotoTimes(3)
        first.saveGuestInfo(TouristsInfoBean(email = "a@b.c", touristsCode = "G1"))

        val second = CacheRepository(context)
        assertFalse(second.isFirstStartApp())
        assertFalse(second.needShowRecoverPathSetting())
        assertEquals(3, second.getPreviewPhotoTimes())
        // The guest info comes back equal to what was saved, with both fields intact.
        assertEquals(TouristsInfoBean(email = "a@b.c", touristsCode = "G1"), second.guestFlow().first())
    }
}
