/*
 * Stores small app flags and values in a Preferences DataStore through Context extension
 * functions. Each value has a private key. Setters write that key inside an edit transaction.
 * Getters map the data flow to the key's value with a default and take the first emission, so they
 * suspend for a single read. guestFlow alone returns the live flow. Defaults decide behaviour
 * before anything is stored: privacy agreement false, first start true, recover dialog true,
 * device id empty, preview count 0.
 */
package com.dravorix.data.datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.dravorix.data.model.TouristsInfoBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * The delegate yields one DataStore instance for this file name; a second DataStore on the same
 * name in the process fails at runtime.
 */
val Context.cacheDataStore by preferencesDataStore(name = "app_cache_data_store")

/**
 * Key names are the stored identifiers, so renaming one leaves values written under the old name
 * unread.
 */
private val KEY_AGREE_GUIDE_PRIVACY = booleanPreferencesKey("agree_guide_privacy")
private val KEY_HINT_NOTIFICATION_DIALOG = booleanPreferencesKey("key_hint_notification_dialog")
private val KEY_FIRST_START_APP = booleanPreferencesKey("is_first_start_app")
private val KEY_DEVICE_ID = stringPreferencesKey("device_id")
private val KEY_GUEST_CODE = stringPreferencesKey("guest_code")
private val KEY_GUEST_BIND_EMAIL = stringPreferencesKey("guest_bind_email")
private val KEY_SHOW_RECOVER_DIALOG = booleanPreferencesKey("show_recover_dialog_next_time")
private val KEY_RECORDER_PREVIEW_PHOTO_TIMES = intPreferencesKey("recorder_preview_photo_times")

suspend fun Context.agreeGuidePrivacy() {
    cacheDataStore.edit {
        it[KEY_AGREE_GUIDE_PRIVACY] = true
    }
}

suspend fun Context.isAgreeGuidePrivacy(): Boolean {
    return cacheDataStore.data.map {
        it[KEY_AGREE_GUIDE_PRIVACY] ?: false
    }.firstOrNull() ?: false
}

suspend fun Context.isFirstStartApp(): Boolean {
    return cacheDataStore.data.map {
        it[KEY_FIRST_START_APP] ?: true
    }.firstOrNull() ?: true
}

suspend fun Context.setIsFirstStartApp() {
    cacheDataStore.edit { it[KEY_FIRST_START_APP] = false }
}

suspend fun Context.saveDeviceId(deviceId: String) {
    cacheDataStore.edit {
        it[KEY_DEVICE_ID] = deviceId
    }
}

suspend fun Context.deviceId(): String {
    return cacheDataStore.data.map {
        it[KEY_DEVICE_ID] ?: ""
    }.firstOrNull() ?: ""
}

/**
 * Both keys are written in one edit, so guestFlow sees the code and the email together.
 */
suspend fun Context.saveGuestInfo(bean: TouristsInfoBean) {
    cacheDataStore.edit {
        it[KEY_GUEST_CODE] = bean.touristsCode
        it[KEY_GUEST_BIND_EMAIL] = bean.email
    }
}

/**
 * Not suspending: the returned flow emits on each DataStore change, giving null while no guest
 * code is stored.
 */
fun Context.guestFlow(): Flow<TouristsInfoBean?> {
    return cacheDataStore.data.map {
        if (!it.contains(KEY_GUEST_CODE)) {
            null
        } else {
            TouristsInfoBean(
                email = it[KEY_GUEST_BIND_EMAIL]!!,
                touristsCode = it[KEY_GUEST_CODE]!!
            )
        }
    }
}

suspend fun Context.saveShowRecoverPathSetting(isShow: Boolean) {
    cacheDataStore.edit {
        it[KEY_SHOW_RECOVER_DIALOG] = isShow
    }
}

suspend fun Context.needShowRecoverPathSetting(): Boolean {
    return cacheDataStore.data.map {
        it[KEY_SHOW_RECOVER_DIALOG] ?: true
    }.firstOrNull() ?: true
}

suspend fun Context.savePreviewPhotoTimes(times: Int) {
    cacheDataStore.edit {
        it[KEY_RECORDER_PREVIEW_PHOTO_TIMES] = times
    }
}

suspend fun Context.getPreviewPhotoTimes(): Int {
    return cacheDataStore.data.map {
        it[KEY_RECORDER_PREVIEW_PHOTO_TIMES] ?: 0
    }.firstOrNull() ?: 0
}
