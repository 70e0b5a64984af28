/*
 * Keeps the login-expiry handler running for as long as the view model lives and exposes the
 * shared page-event flow. When no account user is present, it also registers the device as a
 * guest. Guest info is fetched only after the device report succeeds.
 */
package com.weldeza.android.dback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.GlobalDataFlow
import com.dravorix.data.network.LoginExpiredHandle
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.LogHelper
import com.ellerix.membership.repository.AccountRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class MainActivityViewModel @Inject constructor(
    val accountRepository: AccountRepository,
    val guestRepository: GuestRepository,
    private val globalDataFlow: GlobalDataFlow,
    private val loginExpiredHandle: LoginExpiredHandle,
) : ViewModel() {
    /**
     * Same flow that GlobalDataFlow holds; MainActivity collects it to redirect to login.
     */
    val pageEvent =
        globalDataFlow.pageEvent

    init {
        startHandleEvent()
        viewModelScope.launch {
            // Waits for the first user value; a non-null user skips guest setup, while null or an
            // empty flow continues as a guest.
            if (accountRepository.userFlow.firstOrNull() != null) return@launch
            LogHelper.d("report device info")
            val device = guestRepository.reportDeviceInfo()
            if (device.isSuccess()) {
                guestRepository.getTouristsInfo()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with start() in init, so the handler stops when the activity's view model is
        // cleared.
        loginExpiredHandle.stop()
    }

    fun startHandleEvent() {
        loginExpiredHandle.start()
    }
}
