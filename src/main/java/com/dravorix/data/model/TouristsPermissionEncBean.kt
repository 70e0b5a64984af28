/*
 * Wraps the permissions string that getTouristsPermissions returns inside its API response.
 */
package com.dravorix.data.model

import androidx.annotation.Keep

@Keep
data class TouristsPermissionEncBean(
    val permissions: String
)
