/*
 * Produces a device identifier, preferring a cached value from the data store and otherwise
 * deriving a UUID from the Android ID, build properties and the serial field. The derived id is
 * returned, not written back here, and any failure gives an empty string.
 */
package com.dravorix.data.utils

import android.os.Build
import android.provider.Settings
import com.dravorix.data.datastore.deviceId
import com.ellerix.core.common.appContext
import java.util.UUID

object DeviceUtils {


    fun getAndroidID(): String? {
        return try {
            // Reads the android_id setting; any exception is printed and mapped to null so the
            // caller falls back to a random UUID.
            Settings.System.getString(appContext.contentResolver, "android_id")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * get cur device device  id
     */
    suspend fun getDeviceIdBySystem(): String {
        return try {
            var id = appContext.deviceId()
            if (id.isNotBlank()) {
                LogHelper.d("use cache deviceId  $id")
            } else {
                // With the random UUID fallback and no cached id, each call derives a different
                // id.
                id = getAndroidID() ?: UUID.randomUUID().toString()
                LogHelper.d("androidId  $id")
                val mDeviceIdShort = "$id" +
                        "DBack_for_Android" +
                        Build.BOARD + Build.DEVICE +
                        Build.MANUFACTURER +
                        Build.MODEL +
                        Build.PRODUCT

                LogHelper.d("设备id:  mDeviceIdShort:$mDeviceIdShort  serial:serial")
                try {
                    // SERIAL is read by reflection; a null value contributes 0 as the UUID's low
                    // half, and if the lookup throws, the hash of the literal serial is used
                    // instead.
                    val serial: String? =
                        Build::class.java.getField("SERIAL").get(null)?.toString()
                    // Both UUID halves are 32-bit string hash codes widened to Long, so the upper
                    // 32 bits of each half are only sign extension.
                    id = UUID(
                        mDeviceIdShort.hashCode().toLong(),
                        (serial?.hashCode() ?: 0).toLong()
                    )
                        .toString()
                } catch (e: Exception) {
                    id =
                        UUID(
                            mDeviceIdShort.hashCode().toLong(),
                            "serial".hashCode().toLong()
                        )
                            .toString()
                }
            }
            id
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }


}
