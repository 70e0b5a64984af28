/*
 * Immutable product entry that ties a license's id, name and price strings to its currency,
 * SKUBean, optional offer token and micros amount.
 */
package com.dravorix.data.model

import androidx.annotation.Keep
import com.ellerix.membership.api.bean.SKUBean

@Keep
data class ProductBean(
    val licenseID: String,
    val licenseName: String,
    val virtualPrice: String,
    val actualPrice: String,
    val currencyCode: String,
    val offerToken: String?,
    val skuBean: SKUBean,
    val priceAmountMicros: Long
)
