/*
 * Holds the login-and-register route arguments for the account screens, read from saved navigation
 * state.
 */
package com.weldeza.account.login

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.weldeza.account.navigation.AccountRoutes

class AccountViewModel(private val application: Application, statedHandle: SavedStateHandle) : ViewModel() {

    /**
     * Built once, when the view model is created, from the handle passed in.
     */
    val accountArgs = AccountRoutes.LoginAndRegister.Params(statedHandle)

}
