/*
 * Gson model pairing an email with a code read from the JSON key tourists_code.
 */
package com.dravorix.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TouristsInfoBean(
    val email: String,
    @SerializedName("tourists_code") val touristsCode: String,
)
