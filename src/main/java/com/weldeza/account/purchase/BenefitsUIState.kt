/*
 * Benefits screen state: the load stage, and whether a renewal purchase is running.
 */
package com.weldeza.account.purchase

data class BenefitsUIState(
    val data: BenefitsData = BenefitsData.Init,
    val purchaseLoading: Boolean = false,
)
