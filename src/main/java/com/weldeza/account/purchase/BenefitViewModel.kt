/*
 * Loads the permission list for a benefits screen into a state flow and runs renewal purchases
 * through the purchase use case. loadData runs once at construction and shows Loading, then
 * Success or Fail. refreshData reloads quietly and keeps the current data on failure. onRenew
 * raises purchaseLoading, triggers a refresh after a successful purchase, and passes every
 * purchase result to the event flow for one-time handling by the UI.
 */
package com.weldeza.account.purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.repository.GuestRepository
import com.dravorix.domain.GooglePurchaseResult
import com.dravorix.domain.GooglePurchaseUseCase
import com.ellerix.membership.api.bean.PermissionBean
import com.ellerix.membership.repository.AccountRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BenefitViewModel(
    val account: AccountRepository,
    val guestRepository: GuestRepository,
    val googlePurchaseUseCase: GooglePurchaseUseCase

) : ViewModel() {

    private val _state = MutableStateFlow(BenefitsUIState())
    val state: StateFlow<BenefitsUIState> = _state.asStateFlow()

    /**
     * Tracks only refresh jobs, so a newer refresh cancels the older one before its response can
     * overwrite newer data.
     */
    private var lastRefreshJob: Job? = null

    private val _event = MutableSharedFlow<GooglePurchaseResult>()
    /**
     * Has no replay or buffer, so a result emitted while nothing collects is lost.
     */
    val event: SharedFlow<GooglePurchaseResult> = _event.asSharedFlow()


    init {

        loadData()
    }


    fun loadData() {

        viewModelScope.launch {
            _state.update {
                it.copy(
                    data = BenefitsData.Loading,
                )

            }

            // Signed-in users get their account permissions, everyone else the guest ones
            val user = account.userFlow.firstOrNull()

            val result = if (user != null) account.getPermissions() else guestRepository.getTouristsPermission()

            if (result.isSuccess()) {
                _state.update {
                    // A null payload becomes an empty list, so Success can hold zero permissions.
                    it.copy(data = BenefitsData.Success(result.getData().orEmpty()))
                }
            } else {
                _state.update {
                    it.copy(data = BenefitsData.Fail)
                }
            }
        }


    }


    fun onPurchaseFinish() {
        refreshData()
    }


    fun onRenew(permissionBean: PermissionBean) {
        viewModelScope.launch {
            _state.update {
                it.copy(purchaseLoading = true)
            }
            val result = googlePurchaseUseCase.googlePurchaseWithPermissionId(productId = permissionBean.skuID, permissionId = permissionBean.id)


            if (result is GooglePurchaseResult.Success) {
                // This only launches the refresh, and the result is emitted without waiting for
                // the new permissions.
                onPurchaseFinish()
            }
            _event.emit(result)

            // Cleared only after the event is emitted, and also when the purchase failed.
            _state.update {
                it.copy(purchaseLoading = false)
            }
        }

    }

    fun refreshData() {
        lastRefreshJob?.cancel()
        lastRefreshJob = viewModelScope.launch {

            val user = account.userFlow.firstOrNull()

            val result = if (user != null) account.getPermissions() else guestRepository.getTouristsPermission()

            // Failure leaves the existing state untouched instead of showing Fail, unlike
            // loadData.
            if (!result.isSuccess()) return@launch

            _state.update {
                it.copy(data = BenefitsData.Success(result.getData().orEmpty()))
            }

        }

    }

}
