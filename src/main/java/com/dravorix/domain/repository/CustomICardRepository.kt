/*
 * Buys a product through Google Play, then confirms the purchase with the order server. A purchase
 * call first checks that Google Play purchasing is supported and takes the most recent activity
 * from ActivityTask. It then hands CustomGooglePurchase a lambda that creates a server order
 * number through createICartOrder, which needs either a logged-in user or a guest.
 * confirmGooglePurchase later sends the resulting GooglePurchaseBean's order number and token to
 * the server. It maps the reply to Fail, Pending or Success, and on success refreshes the member
 * or guest info.
 */
package com.dravorix.domain.repository

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.dravorix.data.network.NetworkDataSource
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.ActivityTask
import com.dravorix.data.utils.LogHelper
import com.dravorix.domain.CustomGooglePurchase
import com.dravorix.domain.di.toUcSignal
import com.ellerix.core.common.appContext
import com.ellerix.membership.api.bean.BuyBean
import com.ellerix.membership.api.bean.GooglePurchaseBean
import com.ellerix.membership.api.bean.SKUBean
import com.ellerix.membership.exception.GooglePurchaseDisabledException
import com.ellerix.membership.exception.ICartCreateOrderException
import com.ellerix.membership.exception.NeedLoginException
import com.ellerix.membership.exception.PayException
import com.ellerix.membership.repository.AccountRepository
import com.ellerix.membership.repository.ConfirmGooglePurchaseResult
import kotlinx.coroutines.flow.firstOrNull

class CustomICardRepository(
    val customGooglePurchase: CustomGooglePurchase,
    private val accountRepository: AccountRepository,
    private val networkDataSource: NetworkDataSource,
    private val guestRepository: GuestRepository
) {

    /**
     * SKU 购买，取第一个价格选项走自定义 GooglePlay 支付
     * @param offerTokenOverwrite 透传给 GooglePlay 支付的回调
     * @param source 支付缘由
     * @param custom 自定义订单信息
     * @param pid 产品 ID
     */
    @Throws(GooglePurchaseDisabledException::class, PayException::class)
    suspend fun googlePurchase(
        bean: SKUBean,
        offerTokenOverwrite: ((List<ProductDetails.SubscriptionOfferDetails>?) -> String?)? = null,
        source: String? = null,
        custom: String? = null,
        pid: String? = null,
    ): GooglePurchaseBean {
        // Only the first entry of buyList is used. An empty list makes checkNotNull throw
        // IllegalStateException, not one of the declared exceptions.
        val currentSKU = checkNotNull(bean.buyList.getOrNull(0))
        val skuControlBean: BuyBean = currentSKU
        val skuId = skuControlBean.skuID

        // licenseID 为 "3" 时 GooglePlay 商品 ID 带 "r" 前缀
        val title = if (bean.licenseID == "3") "r" + skuControlBean.skuID else skuControlBean.skuID
        return googlePurchase(
            skuId,
            title,
            offerTokenOverwrite = offerTokenOverwrite,
            source = source,
            custom = custom,
            pid = pid
        )
    }

        /**
         * 自定义 GooglePlay 支付
         */
        @Throws(GooglePurchaseDisabledException::class, PayException::class)
        suspend fun googlePurchase(
            skuID: String,
            productID: String,
            permissionID: String? = null,
            permissionDetailID: String? = null,
            offerTokenOverwrite: ((List<ProductDetails.SubscriptionOfferDetails>?) -> String?)? = null,
            source: String? = null,
            custom: String? = null,
            pid: String? = null,
        ): GooglePurchaseBean {
            if (!customGooglePurchase.checkSupportGooglePurchase()) {
                throw GooglePurchaseDisabledException
            }
            // There must be an activity on the ActivityTask stack, or checkNotNull throws
            // IllegalStateException.
            val activity: Activity = checkNotNull(ActivityTask.peekLast())
            // The order-creation lambda is passed, not called, so the server order is created only
            // when CustomGooglePurchase invokes it.
            return customGooglePurchase.purchase(
                activity, productID,
                { createICartOrder(skuID, permissionID, permissionDetailID, source, custom, pid) },
                offerTokenOverwrite
            )
        }


    /**
     * Returns the server's order number. pmsID and pmsDetailID are used only in the signal built
     * by toUcSignal.
     */
    suspend fun createICartOrder(
        skuID: String,
        pmsID: String?,
        pmsDetailID: String?,
        source: String?,
        custom: String?,
        pid: String?
    ): String {
        // 获取当前用户信息
        val user = accountRepository.userFlow.firstOrNull()
        val guest = guestRepository.guestFlow.firstOrNull().also {
            LogHelper.d("createICartOrder: ${it == null}")
        }

        // 既未登录也无游客信息时需要登录
        if (accountRepository.userFlow.firstOrNull() == null && guestRepository.guestFlow.firstOrNull() == null) {
                throw NeedLoginException
        }

        // The user signal carries no tourist code, while the guest signal adds touristsCode.
        val chClear = if (user != null) {
            user.toUcSignal(pmsID, pmsDetailID)
        } else if (guest != null) {
            guest.toUcSignal(pmsID, pmsDetailID, guest.touristsCode)
        } else {
            null
        }

        // userEmail is null for guests, since only the user supplies it.
        val createResult = networkDataSource.createOrder(
            "https://orders.example//api/v2/payment/create",
            userEmail = user?.email,
            skuID = skuID,
            ucSignal = chClear,
            source = source,
            custom = custom,
            pid = pid
        )


        // 解析订单号（失败直接抛异常）
        val orderNo = try {
            // Code 0 with a missing order_no, any other code, and any exception raised in between
            // all end as ICartCreateOrderException.
            if (createResult.code == 0) {
                createResult.data?.data?.order_no
                    ?: throw  ICartCreateOrderException
            } else {
                throw  ICartCreateOrderException
            }
        } catch (e: Exception) {
            // This also catches the ICartCreateOrderException thrown just above, so the caller
            // sees a single exception type for every failure.
            throw ICartCreateOrderException
        }

        return orderNo
    }

    suspend fun confirmGooglePurchase(
        bean: GooglePurchaseBean
    ): ConfirmGooglePurchaseResult {

        val orderNo = bean.orderNo
        val googleToken = bean.purchaseToken
        // The goods ID fills exactly one SKU parameter, subscription or in-app, and the other is
        // sent as null.
        val skuIdSub = if(bean.isSubscribe) bean.goodsId else null
        val skuIdInApp = if(bean.isSubscribe) null else bean.goodsId
        val packageName = appContext.packageName

        val result = networkDataSource.confirmOrder(
            "https://orders.example//api/v2/payment/confirm",
            orderNo,
            googleToken,
            skuIdSub,
            skuIdInApp,
            packageName)

        // Both 0 and 200 count as accepted codes. Any other code gives Fail without reading data.
        if (result.code != 0 && result.code != 200) {
            return ConfirmGooglePurchaseResult.Fail
        }

        // A missing data or status becomes -1 and falls through to Fail. Status 0 means Pending
        // and 1 means Success.
        val status = result.data?.status ?: -1

        if (status == 0) {
            return ConfirmGooglePurchaseResult.Pending
        } else if (status == 1) {
            // 成功，刷新状态
            val success = ConfirmGooglePurchaseResult.Success(result.data)

            // The user flow is read again to choose the refresh. Success is built first and
            // returned only after the refresh finishes.
            if (accountRepository.userFlow.firstOrNull() != null) {
                accountRepository.refreshMemberInfo()
            } else {
                guestRepository.getTouristsInfo()
            }
            return success
        } else {
            return ConfirmGooglePurchaseResult.Fail
        }

    }
}
