/*
 * Each method forwards to a Context extension with the stored context, so the class keeps no state
 * besides that context and adds no logic of its own. The guest record is the only value read as a
 * Flow that callers collect. Every other read is a one-shot suspend call.
 */
package com.dravorix.data.repository

import android.content.Context
import com.dravorix.data.datastore.agreeGuidePrivacy
import com.dravorix.data.datastore.getPreviewPhotoTimes
import com.dravorix.data.datastore.guestFlow
import com.dravorix.data.datastore.isAgreeGuidePrivacy
import com.dravorix.data.datastore.isFirstStartApp
import com.dravorix.data.datastore.needShowRecoverPathSetting
import com.dravorix.data.datastore.saveGuestInfo
import com.dravorix.data.datastore.savePreviewPhotoTimes
import com.dravorix.data.datastore.saveShowRecoverPathSetting
import com.dravorix.data.datastore.setIsFirstStartApp
import com.dravorix.data.model.TouristsInfoBean
import kotlinx.coroutines.flow.Flow

/**
 * The app settings in the DataStore "app_cache_data_store", over the Context extensions of CacheDatastoreKt.
 */
class CacheRepository(private val context: Context) {

    /**
     * Elements are nullable, so collectors must handle null.
     */
    fun guestFlow(): Flow<TouristsInfoBean?> = context.guestFlow()

    suspend fun saveGuestInfo(bean: TouristsInfoBean) = context.saveGuestInfo(bean)

    suspend fun isAgreeGuidePrivacy(): Boolean = context.isAgreeGuidePrivacy()

    suspend fun agreeGuidePrivacy() = context.agreeGuidePrivacy()

    suspend fun isFirstStartApp(): Boolean = context.isFirstStartApp()

    /**
     * Takes no argument, unlike saveShowRecoverPathSetting; the extension decides what value is
     * written.
     */
    suspend fun setFirstStartApp() = context.setIsFirstStartApp()

    suspend fun needShowRecoverPathSetting(): Boolean = context.needShowRecoverPathSetting()

    suspend fun saveShowRecoverPathSetting(isShow: Boolean) = context.saveShowRecoverPathSetting(isShow)

    /**
     * Returns the stored count as is; raising it is up to the caller, through
     * savePreviewPhotoTimes.
     */
    suspend fun getPreviewPhotoTimes(): Int = context.getPreviewPhotoTimes()

    suspend fun savePreviewPhotoTimes(times: Int) = context.savePreviewPhotoTimes(times)
}
