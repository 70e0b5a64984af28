/*
 * Clears membership data, then, half a second later, flips a flag that tells the screen logout is
 * done.
 */
package com.weldeza.account.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ellerix.membership.MembershipClient
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LogoutConfirmViewModel(
    private val client: MembershipClient,
) : ViewModel() {

    /**
     * Starts false, and only logOut sets it true; nothing here resets it.
     */
    private val _state = MutableStateFlow(false)
    val state = _state.asStateFlow()

    fun logOut() {
        viewModelScope.launch {
            client.clearData()
            // The flag is set only after this pause, which follows the clear.
            delay(500)
            _state.emit(true)
        }
    }
}
