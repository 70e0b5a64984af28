/*
 * Gives the order screen a paging flow of 20-item pages, cached in the view model. Each page comes
 * from guest orders or account orders, depending on whether a user is signed in.
 */
package com.weldeza.account.purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.dravorix.data.repository.GuestRepository
import com.dravorix.ui.compoents.createIntSourceFactory
import com.ellerix.membership.repository.AccountRepository
import kotlinx.coroutines.flow.firstOrNull

class OrderViewModel(
    private val accountRepository: AccountRepository,
    private val guestRepository: GuestRepository
) : ViewModel() {

    private val orderPager = Pager(PagingConfig(PAGE_SIZE)) {
        // Pager calls this lambda whenever it needs a new source, on the first load and after each
        // refresh, and the source is built around getOrder.
        createIntSourceFactory(::getOrder)
    }

    val orderFlow = orderPager.flow.cachedIn(viewModelScope)

    // Without a logged-in user the guest orders are loaded instead
    suspend fun getOrder(curPage: Int) =
        if (accountRepository.getUserFlow().firstOrNull() == null) {
            // firstOrNull takes only the user flow's first value, and an empty flow also counts as
            // no user. The check runs again for every page that is loaded.
            guestRepository.getTouristsOrders(curPage, PAGE_SIZE)
        } else {
            accountRepository.getOrders(curPage, PAGE_SIZE)
        }

    companion object {
        const val PAGE_SIZE = 20
    }
}
