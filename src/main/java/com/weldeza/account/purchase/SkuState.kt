/*
 * Models the product list load as initial, loading, loaded with its products, or failed.
 */
package com.weldeza.account.purchase

import com.dravorix.data.model.ProductBean

sealed interface SkuState {

    data object Loading : SkuState

    data object Init : SkuState

    class Success(val productGroupBeans: List<ProductBean>) : SkuState

    data object Fail : SkuState

}
