/*
 * Chooses where the splash screen goes: the privacy page until it is agreed, the product page when
 * there is no account or guest or no orders, and the main page otherwise. Each step can return
 * early, so checks run in order: privacy, identity, then an order lookup.
 */
package com.weldeza.android.dback.usecase

import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.LogHelper
import com.ellerix.membership.api.bean.UserBean
import com.ellerix.membership.repository.AccountRepository
import com.weldeza.android.dback.screen.SplashPageState
import kotlinx.coroutines.flow.firstOrNull

class SplashUseCase(
    private val accountRepository: AccountRepository,
    private val cacheRepository: CacheRepository,
    private val guestRepository: GuestRepository,
) {

    suspend fun adjustJumpType(checkPrivacy: Boolean): SplashPageState {
        if (checkPrivacy) {
            if (!cacheRepository.isAgreeGuidePrivacy()) {
                LogHelper.d("隐私权益检查：未同意")
                return SplashPageState.Privacy
            }
        }

        // Only the first emitted value of each flow is read; if both are null, the user goes to
        // Product.
        val account: UserBean? = accountRepository.userFlow.firstOrNull()
        val tourists = guestRepository.guestFlow.firstOrNull()

        // Fetch the first page (one item) of orders for the signed-in account or the guest
        val ordersAPI = if (account != null) {
            accountRepository.getOrders(1, 1)
        } else if (tourists != null) {
            guestRepository.getTouristsOrders(1, 1)
        } else {
            return SplashPageState.Product
        }

        // A failed order request falls back to Main rather than Product.
        if (!ordersAPI.isSuccess) {
            LogHelper.d("支付检查，订单列表获取失败")
            return SplashPageState.Main
        }

        val orderList = ordersAPI.data?.data
        return if (!orderList.isNullOrEmpty()) {
            SplashPageState.Main
        } else {
            LogHelper.d("支付检查，当前账号没有购买过")
            SplashPageState.Product
        }
    }
}
