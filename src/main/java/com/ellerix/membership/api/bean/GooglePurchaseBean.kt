package com.ellerix.membership.api.bean

/** A finished Play purchase with the server order it pays: what the payment confirm call sends. */
data class GooglePurchaseBean(
    val isSubscribe: Boolean,
    val orderNo: String,
    val purchaseToken: String,
    val goodsId: String,
)
