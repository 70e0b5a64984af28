/*
 * Upgrades a guest to a registered account, either by binding an email and password to the guest
 * or by creating a new account, then stores the returned user locally. Each request hashes the
 * password with MD5Utils and sends it with the guest's touristsCode and Build.DEVICE through
 * networkDataSource. The outcome is reported once on event. state's isLoading is raised before the
 * request and lowered after the result is handled, on success or failure.
 */
package com.weldeza.account.guest

import android.os.Build
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.network.NetworkDataSource
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.MD5Utils
import com.dravorix.data.utils.SourceTracker
import com.ellerix.membership.repository.AccountRepository
import com.weldeza.account.navigation.AccountRoutes
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BindEmailViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val networkDataSource: NetworkDataSource,
    private val accountRepository: AccountRepository,
    private val guestRepository: GuestRepository,
    private val sourceTracker: SourceTracker
) :
    ViewModel() {

    val accountArgs = AccountRoutes.BindEmailDialog.Params(savedStateHandle)
    /**
     * Each request reads only the current first guest from this flow, then stops collecting.
     */
    val guest = guestRepository.getGuestFlow()

    private val _state = MutableStateFlow(BindEmailUiState())
    val state = _state.asStateFlow()

    /**
     * With no replay or buffer, an event emitted while nothing collects is lost, so the screen
     * must be collecting before it calls either method.
     */
    private val _event = MutableSharedFlow<BindEmailEvent>()
    val event = _event.asSharedFlow()

    fun bindAccount(email: String, password: String) {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            val encodePassword = MD5Utils.getEncryptDigest(password.toByteArray(Charsets.UTF_8))
            val result = networkDataSource.guestBindAccount(
                email = email,
                pwd = encodePassword,
                deviceID = Build.DEVICE,
                touristsCode = guest.firstOrNull()?.touristsCode.orEmpty()
            )
            // A success flag without data still counts as failure, and the server's msg, possibly
            // null, is passed to the screen.
            if (!result.isSuccess() || result.data == null) {
                _event.emit(BindEmailEvent.BindFailed(result.msg))
            } else {
                accountRepository.saveUser(result.data!!)
                _event.emit(BindEmailEvent.BindSuccess)
            }
            _state.update { it.copy(isLoading = false) }
        }
    }

    fun createAccount(email: String, password: String) {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            val encodePassword = MD5Utils.getEncryptDigest(password.toByteArray(Charsets.UTF_8))
            val result = networkDataSource.guestCreateAccount(
                email = email,
                pwd = encodePassword,
                touristsCode = guest.firstOrNull()?.touristsCode.orEmpty(),
                deviceID = Build.DEVICE,
                source_site = sourceTracker.getSource()
            )
            if (!result.isSuccess() || result.data == null) {
                _event.emit(BindEmailEvent.BindFailed(result.msg))
            } else {
                accountRepository.saveUser(result.data!!)
                // Unlike bindAccount, success waits 1.5 seconds after saving before the event.
                delay(1500L)
                _event.emit(BindEmailEvent.BindSuccess)
            }
            _state.update { it.copy(isLoading = false) }
        }
    }

}
