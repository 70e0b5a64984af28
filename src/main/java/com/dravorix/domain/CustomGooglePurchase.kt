/*
 * Runs one Google Play purchase from start to end: connect, find the product as either a
 * subscription or a one-time item, check for an existing purchase, get an order number, open the
 * billing screen, wait for the result, then consume or acknowledge it. The client's purchase
 * listener pushes results into purchaseEventFlow, and purchase() waits on that flow with first().
 * Setup results go through connectEventFlow, which every connectBillingClient caller awaits, while
 * billingConnectState lets only one connection attempt run at a time. Every BillingResult passes
 * through checkBillingFlowResult, so any code other than OK turns into an exception.
 */
package com.dravorix.domain

import android.app.Activity
import android.util.Log
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.ellerix.membership.BuildConfig
import com.ellerix.membership.api.bean.GooglePurchaseBean
import com.ellerix.membership.exception.ClientConnectException
import com.ellerix.membership.exception.DuplicatePurchaseException
import com.ellerix.membership.exception.FeatureNotSupportedException
import com.ellerix.membership.exception.GooglePurchaseDisabledException
import com.ellerix.membership.exception.GooglePurchaseException
import com.ellerix.membership.exception.PayException
import com.ellerix.membership.exception.ProductAbsentException
import com.ellerix.membership.exception.PurchaseFailException
import com.ellerix.membership.exception.UserCancelException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import org.json.JSONObject

/**
 * Keeps the context only to build the BillingClient and to check Play services, and owns the two
 * event flows that join the callback-based billing API to the suspend functions.
 */
class CustomGooglePurchase(private val context: Context) {
    /**
     * Hands the message to the String.log extension below, so output appears only when
     * BuildConfig.ENABLE_LOG is on.
     */
    private fun log(msg: String) = msg.log()

    //购买结果流
    val purchaseEventFlow = MutableSharedFlow<Pair<BillingResult, List<Purchase>?>>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    //连接结果流
    val connectEventFlow = MutableSharedFlow<Exception?>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    //连接状态
    private val billingConnectState = AtomicBoolean(false)

    //BillingClient
    val billingClient: BillingClient by lazy {
        // Built lazily on first access, so the first isReady check or query creates it. The
        // listener forwards every purchase update, with its possibly null list, to
        // purchaseEventFlow via tryEmit, where purchase() is waiting with first() after it
        // launches the billing flow.
        BillingClient.newBuilder(context)
            .setListener { billingResult, list ->
                purchaseEventFlow.tryEmit(billingResult to list)
            }
            .enablePendingPurchases().build()
    }

    /**
     * BillingFlowParams
     */
    private fun asBillingFlowParams(
        it: ProductDetails,
        orderNo: String,
        selectTokenBlock: ((List<ProductDetails.SubscriptionOfferDetails>?) -> String?)?
    ): BillingFlowParams {
        // The block gets the offer list, which is null for one-time products, and returns the
        // chosen token. A missing block or a null return becomes "", which picks the builder below
        // that sets no offer token.
        val offerToken = selectTokenBlock?.invoke(it.subscriptionOfferDetails) ?: ""

        val productDetailsParams = (if (offerToken.isNotBlank()) {
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(it).setOfferToken(offerToken)
        } else {
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(it)
        }).build()

        // For order number "A1" this gives {"order_no":"A1"}; the same string goes in as both the
        // account and the profile id so the purchase carries the order number.
        val accountId = """{"order_no":"$orderNo"}"""

        val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
            .setIsOfferPersonalized(true)
            .setObfuscatedAccountId(accountId)
            .setObfuscatedProfileId(accountId)
            .setProductDetailsParamsList(listOf(productDetailsParams))

        return billingFlowParamsBuilder.build()
    }

    /**
     * 检查BillingFlowResult
     */
    private fun checkBillingFlowResult(result: BillingResult) {
        // Returns normally only for OK, so a caller that gets past this call can treat the result
        // as a success. For example, ITEM_ALREADY_OWNED raises DuplicatePurchaseException, and an
        // unlisted code raises PayException with that code.
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                //ok
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                throw UserCancelException
            }

            BillingClient.BillingResponseCode.ERROR,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                throw ClientConnectException(responseCode = result.responseCode)
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                throw DuplicatePurchaseException
            }

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                throw FeatureNotSupportedException
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                throw PurchaseFailException(result.responseCode)
            }

            else -> {
                throw PayException(result.responseCode, "Unknown error")
            }
        }
    }

    /**
     * 是否重复购买
     */
    private suspend fun checkRepeatPurchase(productDetail: ProductDetails): Purchase? {
        // Queries owned purchases of the same type as the product, so a subscription lookup never
        // returns one-time purchases or the reverse.
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productDetail.productType)
            .build()

        val (checkResult, purchases) = billingClient.queryPurchasesAsync(params)

        checkBillingFlowResult(checkResult)

        // For a subscription, an acknowledged purchase of this product stops the flow as a
        // duplicate, and an unacknowledged one is returned so purchase() can skip the billing
        // screen and just acknowledge it. For a one-time item, any owned purchase of it is
        // returned so purchase() consumes it first. A null return means a new purchase must be
        // launched.
        return if (productDetail.productType == BillingClient.ProductType.SUBS) {
            if (purchases.any {
                    it.isAcknowledged && it.products.contains(productDetail.productId)
                }) {
                //存在已经购买的情况
                throw DuplicatePurchaseException
            }

            purchases.find {
                !it.isAcknowledged && it.products.contains(productDetail.productId)
            }
        } else {
            //终身性可以多次购买
            purchases.find { it.products.contains(productDetail.productId) }
        }
    }

    //检查是否支持google支付
    fun checkSupportGooglePurchase(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Any status other than SUCCESS, such as services missing or needing an update, returns
        // false.
        return googleApiAvailability.isGooglePlayServicesAvailable(context.applicationContext) == ConnectionResult.SUCCESS
    }

    //连接BillingClient
    suspend fun connectBillingClient() {
        // Only the caller that flips the flag from false to true starts a connection; the others
        // skip to waiting on the same flow for that attempt's result.
        if (billingConnectState.compareAndSet(false, true)) {
            log("BillingConnect建立连接中...")
            // Clears the last replayed result so that the first() below cannot return the outcome
            // of an earlier attempt.
            connectEventFlow.resetReplayCache()
            //没有其它在连接,发起连接
            billingClient.startConnection(object : BillingClientStateListener {
                // Only logs; nothing is reset here, and the next purchase call sees isReady as
                // false and connects again.
                override fun onBillingServiceDisconnected() {
                    log("BillingConnect连接断开...")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    try {
                        checkBillingFlowResult(billingResult)
                        // The flow replays the last result, so a caller that starts waiting after
                        // a synchronous setup answer still gets it. runBlocking blocks the billing
                        // callback thread until the emit returns.
                        runBlocking { connectEventFlow.emit(null) }
                    } catch (e: Exception) {
                        runBlocking { connectEventFlow.emit(e) }
                    } finally {
                        // Runs after success or failure, so a later call can start a new
                        // connection attempt.
                        billingConnectState.compareAndSet(true, false)
                    }
                }
            })
        } else {
            log("已有BillingConnect连接中...")
        }

        //等待连接结果
        val msg = connectEventFlow.first()
        // A null value means setup succeeded; otherwise the exception from setup is rethrown to
        // every waiting caller.
        if (msg != null) {
            log("BillingConnect连接建立失败: $msg...")
            throw msg
        } else {
            log("BillingConnect连接建立成功...")
        }
    }

    /**
     * 购买流程
     * @param activity
     * @param goodsId 商品id
     * @param generateOrderNo 生成订单号
     * @param selectTokenBlock 选择订阅token
     */
    internal suspend fun purchase(
        activity: Activity,
        goodsId: String,
        generateOrderNo: suspend () -> String,
        selectTokenBlock: ((List<ProductDetails.SubscriptionOfferDetails>?) -> String?)?
    ): GooglePurchaseBean {
        log("Step1: 检查google连接[${billingClient.isReady}]")

        //Step1：检查google连接
        if (!billingClient.isReady) {
            // Connects only when the client is not ready, and throws if setup fails, so later
            // steps run on a ready client.
            connectBillingClient()
        }

        log("Step2: 查询google商品是否存在")
        //Step2: 查询google商品是否存在
        val productDetail = queryProductDetails(goodsId).find {
            it.productId == goodsId
        } ?: throw ProductAbsentException

        log("Step3: 检查是否重复订阅")
        //Step3: 是否重复购买
        var findPurchase = checkRepeatPurchase(productDetail)

        //Step4: 生成iCart订单号
        val orderNo = retry(3) {
            // retry(3) allows up to four attempts, and the attempt number passed in runs from 1 to
            // 4.
            log("Step4: 生成iCart订单[${it}/3]")
            generateOrderNo()
        }

        //Step5: 拉起google支付并等待支付结果
        if (findPurchase == null) {
            log("Step5: 拉起google支付[selectTokenBlock = ${selectTokenBlock != null}]")

            // Opens the billing screen only when no pending or owned purchase was found to finish.
            val launchBillingFlow = billingClient.launchBillingFlow(
                activity,
                asBillingFlowParams(productDetail, orderNo, selectTokenBlock)
            )

            //检查是否拉起成功
            checkBillingFlowResult(launchBillingFlow)

            log("Step5.1: 检查支付结果中")

            //等待支付结果
            val (result, purchases) = purchaseEventFlow.first()

            // Checks the result delivered by the listener, so a cancel on the billing screen
            // raises UserCancelException here.
            checkBillingFlowResult(result)

            // A null list leaves findPurchase null, which makes the check below throw.
            purchases?.let { list ->
                findPurchase = list.find { it.products.contains(productDetail.productId) }
            }
        }

        if (findPurchase == null) {
            throw GooglePurchaseException
        }

        val purchaseToken = findPurchase.purchaseToken

        //是否为订阅品
        val isSubscribe = kotlin.runCatching {
            // A purchase counts as a subscription when its JSON has an autoRenewing key; JSON that
            // cannot be parsed raises GooglePurchaseException.
            JSONObject(findPurchase.originalJson).has("autoRenewing")
        }.getOrElse { throw GooglePurchaseException }

        log("Step6: 确认google消费[isSubscribe = $isSubscribe]中")

        // One-time items are consumed so they can be bought again, while subscriptions are only
        // acknowledged.
        val responseCode = if (!isSubscribe) {
            //消费品
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken).build()

            val consumeResult =
                billingClient.consumePurchase(consumeParams)
            consumeResult.billingResult
        } else {
            //订阅品
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()

            billingClient.acknowledgePurchase(acknowledgePurchaseParams)
        }

        //检查消费结果
        checkBillingFlowResult(responseCode)

        // Returns the order number with the token so that caller code can link the Play purchase
        // to its order.
        return GooglePurchaseBean(
            isSubscribe = isSubscribe,
            orderNo = orderNo,
            purchaseToken = purchaseToken,
            goodsId = goodsId
        )
    }

    //查询订阅品和终身性信息
    suspend fun queryProductDetails(goodsId: String): List<ProductDetails> {
        //查询订阅品
        val subsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(goodsId).setProductType(BillingClient.ProductType.SUBS).build()
                )
            ).build()

        // The id is looked up once as a subscription and once as a one-time item, because the
        // caller does not say which type it is. This method does not connect by itself, so the
        // client must already be ready, as purchase() makes sure.
        val (subsCheckResult, subsDetails) = billingClient.queryProductDetails(subsParams)

        checkBillingFlowResult(subsCheckResult)

        //查询终身性
        val foreverParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(goodsId).setProductType(BillingClient.ProductType.INAPP).build()
                )
            ).build()

        val (foreverCheckResult, foreverResult) = billingClient.queryProductDetails(foreverParams)

        checkBillingFlowResult(foreverCheckResult)

        // A null detail list counts as empty, and subscription details come before one-time
        // details in the result.
        return (subsDetails ?: emptyList()) + (foreverResult ?: emptyList())
    }

    /**
     * Same two-type lookup for many ids, but it first requires Play services and connects if
     * needed, so a caller can use it directly.
     */
    suspend fun querySubsAndGoodsProducts(goodsIds: Array<String>): List<ProductDetails> {
        if (!checkSupportGooglePurchase()) {
            throw GooglePurchaseDisabledException
        }

        //Step1：检查google连接
        if (!billingClient.isReady) {
            connectBillingClient()
        }

        //查询订阅品
        val subsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                goodsIds.map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .setProductId(it).build()
                }
            ).build()

        val (subsCheckResult, subsDetails) = billingClient.queryProductDetails(subsParams)

        checkBillingFlowResult(subsCheckResult)

        //查询终身性
        val foreverParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                goodsIds
                    .map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .setProductId(it).build()
                    }
            ).build()

        val (foreverCheckResult, foreverResult) = billingClient.queryProductDetails(foreverParams)

        checkBillingFlowResult(foreverCheckResult)

        return (subsDetails ?: emptyList()) + (foreverResult ?: emptyList())
    }
}

/**
 * Writes under the tag google_purchase only when BuildConfig.ENABLE_LOG is true.
 */
fun String.log() {
    if (BuildConfig.ENABLE_LOG) {
        Log.d("google_purchase", this)
    }
}

// Runs block up to times + 1 attempts, passing the 1-based attempt number; rethrows the last failure.
suspend fun <T> retry(times: Int, block: suspend (Int) -> T): T {
    // With times = 3, attempts 1 to 3 fail and are retried, and when attempt 4 fails tryCount is
    // 3, so that error is thrown; with times = 0 the first failure is thrown at once.
    var tryCount = 0
    while (true) {
        try {
            return block(tryCount + 1)
        } catch (e: Exception) {
            if (tryCount >= times) {
                throw e
            } else {
                tryCount++
            }
        }
    }
}
