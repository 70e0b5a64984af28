/*
 * Holds an upgrade's version string and an optional list of update notes read from last_updates,
 * and compares that version with another dotted version string.
 */
package com.dravorix.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpgradeInformationBean(
    @SerializedName("version") val version: String,
    @SerializedName("last_updates") val informations: List<String>?
){
    /**
     * Compares dot-separated parts numerically from left to right, so 1.10 against 1.9 compares 10
     * with 9 and returns true.
     */
    fun isMoreThan(compareVersion: String): Boolean {
        val version1 = version.split(".")
        val version2 = compareVersion.split(".")

        val maxSize = maxOf(version1.size, version2.size)
        for (i in 0 until maxSize) {
            // Missing or non-numeric parts count as 0, so 1.0 and 1 compare equal.
            val num1 = version1.getOrNull(i)?.toIntOrNull() ?: 0
            val num2 = version2.getOrNull(i)?.toIntOrNull() ?: 0
            //直到有个部分的数字不相等比较结束
            if (num1 != num2) {
                return num1 > num2
            }
        }
        // All parts equal means not greater, so equal versions return false.
        return false
    }
}
