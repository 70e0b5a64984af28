/*
 * Wraps the single info string that getTouristsInfo returns inside its API response.
 */
package com.dravorix.data.model

import androidx.annotation.Keep

@Keep
data class TouristsInfoEncBean(
    val info: String
)
