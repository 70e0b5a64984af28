package com.dravorix.data.model

import androidx.annotation.Keep

/**
 * The reply of the order-create call: the server's order number.
 */
@Keep
data class CreateOderBean(
    val order_no: String?
)
