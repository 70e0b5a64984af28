/*
 * Sealed, so a when over the five outcomes can be exhaustive; only Failed holds an error, and only
 * Success holds an order id, which may be null.
 */
package com.dravorix.domain

/** How a purchase through GooglePurchaseUseCase ended. */
sealed class GooglePurchaseResult {
    object NoLogin : GooglePurchaseResult()
    object Cancel : GooglePurchaseResult()
    object ConfirmFailed : GooglePurchaseResult()
    data class Failed(val error: Throwable) : GooglePurchaseResult()
    data class Success(val orderId: String?) : GooglePurchaseResult()
}
