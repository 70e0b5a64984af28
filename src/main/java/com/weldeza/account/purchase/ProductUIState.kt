/*
 * Paywall screen state: SKU loading, purchase-in-progress flag and navigation target, all starting
 * idle.
 */
package com.weldeza.account.purchase

data class ProductUIState(
    val skuState: SkuState = SkuState.Init,
    val purchaseLoading: Boolean = false,
    val productPageState: ProductPageState = ProductPageState.Now.INSTANCE
)
