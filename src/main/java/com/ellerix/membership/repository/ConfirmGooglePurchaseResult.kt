package com.ellerix.membership.repository

import com.ellerix.membership.api.bean.ConfirmResultBean

/** The server's answer to a payment confirm: still pending, refused, or paid. */
sealed class ConfirmGooglePurchaseResult {
    object Pending : ConfirmGooglePurchaseResult()
    object Fail : ConfirmGooglePurchaseResult()
    data class Success(val data: ConfirmResultBean?) : ConfirmGooglePurchaseResult()
}
