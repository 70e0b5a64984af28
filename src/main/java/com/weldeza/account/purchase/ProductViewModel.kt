/*
 * Runs a product purchase page: on creation it loads the product list, and it exposes page state
 * as one StateFlow of ProductUIState, changed only through update and copy. purchase reports the
 * click, sets purchaseLoading, runs the Google purchase use case, reports a success, emits the
 * result as a one-off event and then clears the flag. jumpJudge picks how the page closes from the
 * navigation source and, for the splash source, from the cached first-launch flag.
 */
package com.weldeza.account.purchase

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.model.ProductBean
import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.utils.LogHelper
import com.dravorix.domain.GooglePurchaseResult
import com.dravorix.domain.GooglePurchaseUseCase
import com.dravorix.domain.ProductLoadUseCase
import com.dravorix.firebase.analytics.EventReport
import com.ellerix.membership.exception.GooglePurchaseDisabledException
import com.ellerix.membership.repository.AccountRepository
import com.weldeza.account.navigation.AccountRoutes
import com.weldeza.account.navigation.AccountRoutes.Product.ProductSource
import com.weldeza.account.usecase.ProductReportUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProductViewModel(
    private val productLoadUseCase: ProductLoadUseCase,
    private val googlePurchaseUseCase: GooglePurchaseUseCase,
    private val statedHandle: SavedStateHandle,
    private val cacheRepository: CacheRepository,
    private val accountRepository: AccountRepository,
    private val productReportUseCase: ProductReportUseCase
) : ViewModel() {

    private val _state = MutableStateFlow(ProductUIState())
    val state = _state.asStateFlow()

    /**
     * With no replay buffer, a purchase result emitted while nothing collects is not kept for
     * later collectors.
     */
    private val _event = MutableSharedFlow<GooglePurchaseResult>()
    val event = _event.asSharedFlow()

    val productArgs = AccountRoutes.Product.Params(statedHandle)

    /**
     * Holds null until first collected, because sharing starts lazily and null is the initial
     * value.
     */
    val userFlow = accountRepository.userFlow
        .stateIn(viewModelScope, SharingStarted.Lazily, null)


    init {
        loadSkuList()
    }

    fun jumpJudge() {
        viewModelScope.launch {
            // Every branch only writes productPageState; the screen reacts to that value rather
            // than navigating here.
            when (productArgs.source) {
                ProductSource.SPLASH -> {
                    val isFirstStart = cacheRepository.isFirstStartApp()
                    if (isFirstStart) {//第一次打开app
                        LogHelper.d("首次打开App，关闭购买页")
                        // Clears the first-launch flag, so the next splash-sourced visit takes the
                        // else branch and gets Main(false).
                        cacheRepository.setFirstStartApp()
                        EventReport("Purchase_Page", "First_Open")
                        _state.update {
                            it.copy(
                                productPageState = ProductPageState.Main(true)
                            )
                        }
                    } else {
                        LogHelper.d("非首次打开App，关闭购买页")
                        _state.update {
                            it.copy(
                                productPageState = ProductPageState.Main(false)
                            )
                        }
                    }
                }

                ProductSource.Main -> {
                    EventReport("Purchase_Page", "Click_VIP")
                    _state.update {
                        it.copy(productPageState = ProductPageState.BACK.INSTANCE)
                    }
                }

                else -> {
                    _state.update { it.copy(productPageState = ProductPageState.BACK.INSTANCE) }
                }
            }
        }
    }

    /**
     * 加载sku列表
     */
    fun loadSkuList() {
        // Skips a new load while one is in progress, so retry cannot start a second request.
        if (_state.value.skuState is SkuState.Loading) return
        viewModelScope.launch {
            _state.update { it.copy(skuState = SkuState.Loading) }
            try {
                val productGroupBeans = productLoadUseCase.invoke()
                // Success replaces the whole list; the two catches below both leave only Fail,
                // with no error detail.
                _state.update { it.copy(skuState = SkuState.Success(productGroupBeans)) }
            } catch (e: GooglePurchaseDisabledException) {
                _state.update { it.copy(skuState = SkuState.Fail) }
            } catch (e: Exception) {
                _state.update { it.copy(skuState = SkuState.Fail) }
            }
        }
    }


    fun purchase(productBean: ProductBean) {
        // Ignores taps while a purchase is running.
        if (_state.value.purchaseLoading) return
        viewModelScope.launch {

            productReportUseCase.reportClickToPurchase(productBean)

            _state.update {
                it.copy(
                    purchaseLoading = true
                )
            }
            val googlePurchaseResult = googlePurchaseUseCase.invoke(productBean, "product")

            // The success report runs only for Success results; other results go straight to the
            // event.
            if (googlePurchaseResult is GooglePurchaseResult.Success)
                productReportUseCase.reportPurchaseSuc(productBean, googlePurchaseResult)

            // The flag is cleared only after emit returns, so purchaseLoading stays true until the
            // result event is emitted.
            _event.emit(googlePurchaseResult)
            _state.update {
                it.copy(
                    purchaseLoading = false
                )
            }

        }
    }

    fun retry() {
        loadSkuList()
    }

}
