/*
 * Runs a Google Play purchase through the cart repository and turns the outcome into a
 * GooglePurchaseResult. Both entry points first require a signed-in user or a guest. They then
 * read the tracked source, create the purchase, and poll its confirmation once per second while it
 * stays pending. Success carries the purchase's order number, and any other confirmation becomes
 * ConfirmFailed. A user cancel becomes Cancel, and any other exception becomes Failed. The offer
 * token is picked by a callback that the repository receives along with the subscription offers.
 */
package com.dravorix.domain

import com.android.billingclient.api.ProductDetails
import com.dravorix.data.model.ProductBean
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.SourceTracker
import com.dravorix.domain.repository.CustomICardRepository
import com.ellerix.membership.api.bean.SKUBean
import com.ellerix.membership.exception.UserCancelException
import com.ellerix.membership.repository.AccountRepository
import com.ellerix.membership.repository.ConfirmGooglePurchaseResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull

class GooglePurchaseUseCase(
    private val account: AccountRepository,
    private val customICart: CustomICardRepository,
    private val sourceTracker: SourceTracker,
    private val guestRepository: GuestRepository,
) {


    /**
     * Uses the bean's own offer token unless it is null or blank. In that case it takes the first
     * offer's token, or an empty string when there are no offers.
     */
    suspend operator fun invoke(
        bean: ProductBean,
        extra: String,
    ): GooglePurchaseResult = googlePurchase(bean.skuBean, extra) { details ->
        bean.offerToken?.ifBlank { details?.firstOrNull()?.offerToken.orEmpty() }
            ?: details?.firstOrNull()?.offerToken.orEmpty()
    }


    suspend fun googlePurchase(
        bean: SKUBean,
        extra: String,
        function: ((List<ProductDetails.SubscriptionOfferDetails>?) -> String)?,
    ): GooglePurchaseResult {
        // Only the first value of each flow is read, and the purchase goes ahead if either a user
        // or a guest is present.
        if (account.userFlow.firstOrNull() == null && guestRepository.guestFlow.firstOrNull() == null) {
            return GooglePurchaseResult.NoLogin
        }
        return try {
            // 获取 source
            val source = sourceTracker.getSource()
            val googlePurchase =
                customICart.googlePurchase(bean, source = source, offerTokenOverwrite = function)
            var result = customICart.confirmGooglePurchase(googlePurchase)
            // Confirmation is asked again every second for as long as it reports Pending, so this
            // call suspends until a non-pending answer arrives.
            while (result is ConfirmGooglePurchaseResult.Pending) {
                delay(1000)
                result = customICart.confirmGooglePurchase(googlePurchase)
            }
            if (result is ConfirmGooglePurchaseResult.Success) {
                GooglePurchaseResult.Success(googlePurchase.orderNo)
            } else {
                GooglePurchaseResult.ConfirmFailed
            }
        } catch (e: UserCancelException) {
            GooglePurchaseResult.Cancel
        } catch (e: Exception) {
            GooglePurchaseResult.Failed(e)
        }
    }

    // 基于已有 PermissionId 创订单
    suspend fun googlePurchaseWithPermissionId(
        permissionId: String,
        productId: String? = null,
        orderId: String? = null,
        offerId: String? = null,
        function: ((List<ProductDetails.SubscriptionOfferDetails>?) -> String)? = {
            it?.firstOrNull()?.offerToken ?: ""
        },
    ): GooglePurchaseResult {
        if (account.userFlow.firstOrNull() == null && guestRepository.guestFlow.firstOrNull() == null) {
            return GooglePurchaseResult.NoLogin
        }
        return try {
            val source = sourceTracker.getSource()
            val googlePurchase =
                customICart.googlePurchase(
                    productId.orEmpty(),
                    productId.orEmpty(),
                    permissionId, orderId, offerTokenOverwrite = function, source = source
                )
            var result = customICart.confirmGooglePurchase(googlePurchase)
            while (result is ConfirmGooglePurchaseResult.Pending) {
                delay(1000)
                result = customICart.confirmGooglePurchase(googlePurchase)
            }
            if (result is ConfirmGooglePurchaseResult.Success) {
                GooglePurchaseResult.Success(googlePurchase.orderNo)
            } else {
                GooglePurchaseResult.ConfirmFailed
            }
        } catch (e: UserCancelException) {
            GooglePurchaseResult.Cancel
        } catch (e: Exception) {
            GooglePurchaseResult.Failed(e)
        }
    }
}
