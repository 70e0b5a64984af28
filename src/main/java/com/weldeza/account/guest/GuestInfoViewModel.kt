/*
 * Exposes the guest permission benefit as a UIState, exposes the guest record from the guest
 * repository, and keeps that record refreshed. Creating the view model starts the permission
 * query. It also starts one coroutine that refreshes guest info once, then again for each non-null
 * user from the account repository's user flow.
 */
package com.weldeza.account.guest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.repository.GuestRepository
import com.dravorix.ui.compoents.UIState
import com.ellerix.membership.repository.AccountRepository
import com.weldeza.account.usecase.BenefitUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class GuestInfoViewModel(
    val benefitUseCase: BenefitUseCase,
    private val guestRepository: GuestRepository,
    val accountRepository: AccountRepository
) : ViewModel() {

    private val _state = MutableStateFlow<UIState>(UIState.Initial)
    val state = _state.asStateFlow()

    /**
     * Starts collecting only when first read, and holds null until the repository's flow emits.
     */
    val guestFlow = guestRepository.guestFlow.stateIn(viewModelScope, SharingStarted.Lazily, null)

    init {
        queryGuestPermission()
        viewModelScope.launch {
            refreshGuestInfo()
            // collectLatest cancels a refresh that is still running when a newer user value
            // arrives.
            accountRepository.userFlow.collectLatest {
                // refresh guest info whenever a user is present
                if (it != null) {
                    refreshGuestInfo()
                }
            }
        }
    }

    fun queryGuestPermission() {
        viewModelScope.launch {
            // Once a Success is held, a repeated query neither shows Loading nor replaces it with
            // an Error; only a new success overwrites it.
            benefitUseCase.getGuestPermission(onStart = {
                if (_state.value !is UIState.Success) _state.value = UIState.Loading
            }, onSuccess = { bean ->
                _state.value = UIState.Success(bean)
            }) {
                if (_state.value !is UIState.Success) _state.value = UIState.Error(it)
            }
        }
    }

    suspend fun refreshGuestInfo() {
        guestRepository.getTouristsInfo()
    }

}
