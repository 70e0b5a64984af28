/*
 * Wraps the single order string that getTouristsOrder returns inside its API response.
 */
package com.dravorix.data.model

data class TouristsOderEncBean(
    val order: String
)
