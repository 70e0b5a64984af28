/*
 * Builds the list of products to show for purchase. invoke fetches the SKU list from the account
 * repository and keeps only entries with a non-empty buyList. transformBean then queries the store
 * for those IDs and turns each store result into a ProductBean with its display prices, using
 * getProductDetails to choose a subscription offer and getPricingPhase to choose its price phase.
 * The beans are then ordered by license priority. If anything in the store lookup throws, every
 * bean instead takes its prices from the server's buyList, in USD.
 */
package com.dravorix.domain

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.dravorix.data.model.ProductBean
import com.dravorix.data.utils.mapSkuID
import com.dravorix.domain.repository.CustomICardRepository
import com.ellerix.membership.api.bean.SKUBean
import com.ellerix.membership.repository.AccountRepository

class ProductLoadUseCase(
    private val account: AccountRepository,
    private val customICardRepository: CustomICardRepository
) {

    /**
     * License优先级映射 数字越小，越靠前显示，未知License排在最后
     */
    private val licenseToPriority = hashMapOf(
        "6" to 5,
        "1" to 4,
        "4" to 3,
        "2" to 2,
        "3" to 1
    )

    fun getPricingPhase(
        details: ProductDetails.SubscriptionOfferDetails,
        recurrenceMode: Int
    ): ProductDetails.PricingPhase? {
        // If no phase has the mode, the first phase is used. An empty phase list throws, and
        // transformBean catches that.
        return details.pricingPhases.pricingPhaseList.firstOrNull {
            it.recurrenceMode == recurrenceMode
        } ?: details.pricingPhases.pricingPhaseList.first()
    }

    /**
     * Picks one subscription offer in this order: among offers whose basePlanId fully matches
     * basePlanRegex (all offers if the regex is blank), the first whose offerId fully matches
     * offerIdRegex, or the first without an offerId when offerIdRegex is blank. Otherwise it takes
     * the first offer without an offerId from the whole list, then simply the first offer. It
     * returns null only when there are no subscription offers.
     */
    fun getProductDetails(
        details: ProductDetails,
        basePlanRegex: String?,
        offerIdRegex: String?
    ): ProductDetails.SubscriptionOfferDetails? {
        return details.subscriptionOfferDetails?.filter {
            if (basePlanRegex.isNullOrBlank()) {
                true
            } else {
                basePlanRegex.toRegex().matches(it.basePlanId)
            }
        }?.firstOrNull {
            if (offerIdRegex.isNullOrBlank()) {
                it.offerId.isNullOrBlank()
            } else {
                offerIdRegex.toRegex().matches(it.offerId ?: "")
            }
        } ?: details.subscriptionOfferDetails?.firstOrNull { it.offerId.isNullOrBlank() }
        ?: details.subscriptionOfferDetails?.firstOrNull()
    }

    /**
     * Throws the request's own throwable, or a generic exception, when the SKU request fails, so
     * callers must handle it.
     */
    suspend operator fun invoke(): List<ProductBean> {
        val getSKU = account.getSKUList()
        if (getSKU.isSuccess.not()) {
            throw getSKU.originThrowable ?: Exception("request skuList error")
        }
        // A successful response with null data yields an empty list rather than an error.
        val skuList = getSKU.data ?: emptyList()
        val filteredLIst = skuList.filter { bean -> bean.buyList.isNotEmpty() }
        val productBeans = transformBean(filteredLIst)
        // Unknown licenses map to Int.MAX_VALUE, and known priorities are 1 to 5, so the
        // subtraction cannot overflow. For example, "3" (1) comes before "6" (5), and both come
        // before an unmapped ID. sortedWith is stable, so equal priorities keep their server
        // order.
        return productBeans.sortedWith { o1, o2 ->
            val i1 = licenseToPriority[o1.licenseID] ?: Int.MAX_VALUE
            val i2 = licenseToPriority[o2.licenseID] ?: Int.MAX_VALUE
            i1 - i2
        }
    }


    suspend fun transformBean(filteredLIst: List<SKUBean>): List<ProductBean> {
        return try {
            // License "3" is queried under its "r"-prefixed ID and every other license under its
            // plain mapped ID. The two branches below match store results back to beans using
            // these same two forms.
            val skuArr = Array(filteredLIst.size) {
                val bean = filteredLIst[it]
                if (bean.licenseID == "3") {
                    "r${mapSkuID(bean.skuID)}"
                } else {
                    mapSkuID(bean.skuID)
                }
            }

            val skuList = customICardRepository.customGooglePurchase.querySubsAndGoodsProducts(skuArr)

            skuList.mapNotNull { skuProductDetails ->
                if (skuProductDetails.productType == BillingClient.ProductType.SUBS) {
                    // A subscription result is matched to a bean by its plain mapped ID. A result
                    // with no matching bean is dropped.
                    val product = filteredLIst.firstOrNull { bean -> mapSkuID(bean.skuID) == skuProductDetails.productId } ?: return@mapNotNull null

                    // The phase of the base plan matching "v" plus digits supplies the virtual
                    // price and the currency. A finite recurring phase is preferred when there is
                    // one.
                    val ptListExplicit = getProductDetails(skuProductDetails, "^v\\d+$", null)?.let {
                        getPricingPhase(it, ProductDetails.RecurrenceMode.FINITE_RECURRING)
                    }

                    // The base plan matching "r" plus digits supplies the offer token used for
                    // buying, the actual price and priceAmountMicros.
                    val regularOffer = getProductDetails(skuProductDetails, "^r\\d+$", null)
                    val pricingPhase = regularOffer?.let {
                        val pricingPhase = getPricingPhase(it, ProductDetails.RecurrenceMode.FINITE_RECURRING)
                        pricingPhase ?: getPricingPhase(it, ProductDetails.RecurrenceMode.INFINITE_RECURRING)
                    }

                    // The currency falls back to USD when no "v" phase exists, even if the prices
                    // came from the buyList.
                    val currentBestPriceCurrencyCodeStr = ptListExplicit?.priceCurrencyCode ?: "USD"

                    ProductBean(
                        licenseID = product.licenseID ?: "",
                        licenseName = product.name,
                        virtualPrice = ptListExplicit?.formattedPrice ?: product.buyList.firstOrNull()?.virtualPriceText ?: "$0",
                        actualPrice = pricingPhase?.formattedPrice ?: product.buyList.firstOrNull()?.actualPriceText ?: "$0",
                        currencyCode = currentBestPriceCurrencyCodeStr,
                        offerToken = regularOffer?.offerToken,
                        skuBean = product,
                        priceAmountMicros = pricingPhase?.priceAmountMicros ?: 0,
                    )
                } else {
                    // A non-subscription result is matched by the "r"-prefixed ID, the form used
                    // for license "3".
                    val product = filteredLIst.firstOrNull { bean -> "r${mapSkuID(bean.skuID)}" == skuProductDetails.productId } ?: return@mapNotNull null

                    val currentBestPrice = skuProductDetails.oneTimePurchaseOfferDetails?.formattedPrice
                    // A second store query for the "v"-prefixed one-time product supplies the
                    // virtual price and currency for this bean.
                    val repeatOneTimeArr = arrayOf("v${mapSkuID(product.skuID)}")
                    val currentMonthlyList = customICardRepository.customGooglePurchase.querySubsAndGoodsProducts(repeatOneTimeArr)
                    val productBean = currentMonthlyList.firstOrNull()
                    var currentMonthPrice= productBean?.oneTimePurchaseOfferDetails?.formattedPrice
                    val priceCurrencyCodeStr = productBean?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "USD"
                    ProductBean(
                        licenseID = product.licenseID ?: "",
                        licenseName = product.name,
                        virtualPrice = currentMonthPrice ?: product.buyList.firstOrNull()?.virtualPriceText ?: "$0",
                        actualPrice = currentBestPrice ?: product.buyList.firstOrNull()?.actualPriceText ?: "$0",
                        currencyCode = priceCurrencyCodeStr,
                        offerToken = null,
                        skuBean = product,
                        priceAmountMicros = skuProductDetails.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0,
                    )
                }
            }
        } catch (throwable: Throwable) {
            // Any exception, including an empty phase list or a failed store query, discards all
            // store data. Each filtered bean then keeps its first buyList entry's text prices, or
            // "$0" when there is none.
            filteredLIst.map { bean ->
                val buyBean = bean.buyList.firstOrNull()
                ProductBean(
                    licenseID = bean.licenseID ?: "",
                    licenseName = bean.name,
                    virtualPrice = buyBean?.virtualPriceText ?: "$0",
                    actualPrice = buyBean?.actualPriceText ?: "$0",
                    currencyCode = "USD",
                    offerToken = null,
                    skuBean = bean,
                    priceAmountMicros = 0,
                )
            }
        }
    }
}
