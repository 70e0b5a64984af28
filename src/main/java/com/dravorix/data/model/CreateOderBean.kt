package com.dravorix.data.model

import androidx.annotation.Keep

/**
 * The reply of payment/create: the new order's number. Properties sit in the body so the class
 * has the one no-argument constructor FastJson needs without Kotlin reflection.
 */
@Keep
class CreateOderBean {
    var data: Order? = null

    @Keep
    class Order {
        var order_no: String? = null
    }
}
