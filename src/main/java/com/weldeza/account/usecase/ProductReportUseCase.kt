/*
 * Sends purchase-funnel analytics events through EventReport: one when the user starts checkout
 * and one after a successful Google purchase, both with a fixed item name and a quantity of 1.
 */
package com.weldeza.account.usecase

import android.os.Bundle
import com.dravorix.data.model.ProductBean
import com.dravorix.domain.GooglePurchaseResult
import com.dravorix.firebase.analytics.EventReport

class ProductReportUseCase {

    fun reportClickToPurchase(productBean: ProductBean) {
        val currencyCode = productBean.currencyCode
        val actualPrice = productBean.actualPrice
        EventReport.report("begin_checkout",
            "currency" to currencyCode,
            "itemName" to "D-Back Pro",
            "price" to actualPrice,
            "quantity" to "1"
        )
    }

    fun reportPurchaseSuc(productBean: ProductBean, purchaseResult: GooglePurchaseResult.Success) {
        val priceId = productBean.licenseID
        // Unknown license IDs get no variant, which is later sent as an empty string.
        val variant: String? = when (priceId) {
            "1" -> "month"
            "3" -> "lifetime"
            "4" -> "year"
            else -> null
        }
        // If the micro price can't be read, the whole purchase event is dropped.
        val priceAmountMicros = try {
            productBean.priceAmountMicros
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Micros are millionths of the currency unit, divided in Float: 9990000 becomes 9.99; the
        // raw actualPrice string is sent alongside as price.
        val price = (priceAmountMicros / 1000000.0f).toDouble()
        val orderId = purchaseResult.orderId
        val currencyCode = productBean.currencyCode
        val variantStr = if (variant != null) variant else ""
        val actualPrice = productBean.actualPrice
        val params = Bundle()
        params.putString("transactionId", orderId)
        params.putString("currency", currencyCode)
        params.putString("price", actualPrice)
        params.putDouble("value", price)
        params.putString("itemVariant", variantStr)
        params.putString("quantity", "1")
        params.putString("itemName", "D-Back Pro")
        EventReport.report("purchase", params)
    }
}
