package com.dravorix.data.utils

/**
 * The Google Play product id of a server SKU. The Play ids are the server ids ("r"/"v" prefixes are
 * added by the callers), the same default as MembershipClient's transferGoogleSkuID.
 */
fun mapSkuID(skuID: String): String = skuID
