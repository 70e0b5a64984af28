/*
 * Turns each purchase result from the event flow into a toast. Only a successful purchase also
 * calls the supplied callback, and it does so after its toast. Cancel, no-login and confirm
 * failures show fixed messages.
 */
package com.weldeza.account.purchase

import com.dravorix.domain.GooglePurchaseResult
import com.dravorix.ui.compoents.showToast
import com.ellerix.membership.exception.GooglePurchaseDisabledException
import com.weldeza.account.R
import kotlinx.coroutines.flow.FlowCollector

class PurchaseResultCollector(private val onPurchaseSuccess: () -> Unit) :
    FlowCollector<GooglePurchaseResult> {
    override suspend fun emit(value: GooglePurchaseResult) {
        when (value) {
            GooglePurchaseResult.Cancel -> {
                showToast(R.string.you_canceled_the_purchase)
            }
            GooglePurchaseResult.NoLogin, GooglePurchaseResult.ConfirmFailed -> {
                showToast(R.string.purchase_was_not_finished)
            }
            is GooglePurchaseResult.Failed -> {
                // A GooglePurchaseDisabledException gets the store-connection message. Any other
                // failure falls back to the same text as NoLogin and ConfirmFailed.
                if (value.error is GooglePurchaseDisabledException) {
                    showToast(R.string.failed_to_connect_to_app_store)
                } else {
                    showToast(R.string.purchase_was_not_finished)
                }
            }
            is GooglePurchaseResult.Success -> {
                showToast(R.string.purchased_successfully)
                onPurchaseSuccess()
            }
        }
    }
}
