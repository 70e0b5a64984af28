/*
 * Backs the account screen: it exposes user and guest flows, a list of menu entries, a load state
 * for permission data, a refresh flag and a stream of purchase results. The init block watches the
 * user flow and flips the login entry between log in and log out as a user appears or disappears.
 * loadData fetches permission data through BenefitUseCase and, when no user is present, asks
 * GuestRepository for tourist info. reNew picks a permission eligible for manual renewal, runs a
 * Google purchase for it, reloads on success and emits the result to event.
 */
package com.weldeza.account.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.model.MineFunction
import com.dravorix.data.model.MineFunctionType
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.LogHelper
import com.dravorix.domain.GooglePurchaseResult
import com.dravorix.domain.GooglePurchaseUseCase
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.compoents.UIState
import com.ellerix.core.common.appContext
import com.ellerix.membership.repository.AccountRepository
import com.weldeza.account.R
import com.weldeza.account.usecase.BenefitUseCase
import com.weldeza.account.usecase.CheckUpdateUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MineViewModel(
    private val updateUseCase: CheckUpdateUseCase,
    private val accountRepository: AccountRepository,
    private val benefitUseCase: BenefitUseCase,
    private val guestRepository: GuestRepository,
    private val googlePurchaseUseCase: GooglePurchaseUseCase
) : ViewModel() {
    /**
     * Lazily with a null initial value means null is also what collectors see before the upstream
     * first emits, not only when logged out.
     */
    val userFlow = accountRepository.userFlow.stateIn(viewModelScope, SharingStarted.Lazily, null)
    val guestFlow = guestRepository.guestFlow.stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * Built once at construction; after that only updateLoginState rewrites it, by changing the
     * login entry in place.
     */
    private val _functionState = MutableStateFlow<List<MineFunction>>(createDefaultFunctions())
    val functionState = _functionState.asStateFlow()

    private val _state = MutableStateFlow<UIState>(UIState.Initial)

    val state = _state.asStateFlow()

    /**
     * Holds the isRefresh flag that reNew sets and clears; it is exposed under the name
     * purchaseState.
     */
    private val _mineState = MutableStateFlow(MineUiState())
    val purchaseState = _mineState.asStateFlow()

    /**
     * With no replay or buffer, a result emitted while nothing collects is dropped, and emit
     * suspends until current collectors take it.
     */
    private val _event = MutableSharedFlow<GooglePurchaseResult>()
    val event = _event.asSharedFlow()

    val checkUpdateEvent = updateUseCase.checkUpdateEvent

    init {
        viewModelScope.launch {
            // Each emission, including a null one on logout, rewrites the login entry;
            // collectLatest cancels the previous block if a new user arrives first.
            accountRepository.userFlow.collectLatest { user ->
                updateLoginState(user != null)
                LogHelper.d("userFlow == user  $user")
            }
        }
    }

    fun checkUpdate() {
        viewModelScope.launch {
            updateUseCase.requestCheckUpdate()
        }
    }

    /**
     * Six entries in fixed order; the login entry always starts as Login and is relabelled by the
     * init collector.
     */
    fun createDefaultFunctions(): List<MineFunction> {
        return listOf(
            MineFunction(
                drawableId = R.drawable.ic_order,
                title = appContext.getString(R.string.my_order),
                type = MineFunctionType.Order
            ),
            MineFunction(
                drawableId = R.drawable.ic_mine_item_feedback,
                title = appContext.getString(R.string.feedback),
                type = MineFunctionType.Feedback
            ),

            MineFunction(
                drawableId = R.drawable.ic_mine_item_about,
                title = appContext.getString(R.string.about),
                type = MineFunctionType.About
            ),
            MineFunction(
                drawableId = R.drawable.ic_mine_item_update,
                title = appContext.getString(R.string.update),
                type = MineFunctionType.Update
            ), MineFunction(
                drawableId = R.drawable.ic_mine_item_logout,
                title = appContext.getString(R.string.log_in),
                type = MineFunctionType.Login
            ),
            MineFunction(
                drawableId = R.drawable.ic_mine_setting_path,
                title = appContext.getString(R.string.default_recovery_path),
                type = MineFunctionType.RecoverPath
            )

        )
    }

    fun functionReport(type: MineFunctionType) {
        // A when used as a value must cover every MineFunctionType, so adding a type forces a new
        // branch here.
        val event = when (type) {
            MineFunctionType.Feedback -> "Feedback"
            MineFunctionType.Login -> "Login"
            MineFunctionType.Update -> "Update"
            MineFunctionType.About -> "About"
            MineFunctionType.Order -> "My_Order"
            MineFunctionType.LogOut -> "Log_out"
            MineFunctionType.RecoverPath -> "Recovery_Path"
        }
        EventReport("User_Center", event)
    }

    fun loadData() {
        // Only an in-flight load is skipped. Once data has loaded, onStart no longer sets
        // Loading, so later calls still start a refresh.
        if (_state.value is UIState.Loading) return
        viewModelScope.launch {
            // A refresh after a successful load keeps the shown data: neither onStart nor onError
            // replaces a Success state, so a failed reload never swaps loaded data for an error.
            benefitUseCase.getPermissionByType(onStart = {
                if (_state.value is UIState.Success) {
                    return@getPermissionByType
                }
                _state.value = UIState.Loading
            }, onSuccess = { data ->
                _state.value = UIState.Success(data)
            }, onError = {
                if (_state.value is UIState.Success) {
                    return@getPermissionByType
                }
                _state.value = UIState.Error(it)
            })
        }

        viewModelScope.launch {
            // Reads the first value of the user flow; only when it is null is the tourist info
            // fetched.
            val user = accountRepository.userFlow.firstOrNull()
            if (user == null) {
                guestRepository.getTouristsInfo()
            }
        }

    }

    fun reNew() {
        // isRefresh brackets the whole renewal, so the UI shows refreshing from before the
        // permission lookup until after any purchase result is emitted.
        viewModelScope.launch {
            _mineState.update { it.copy(isRefresh = true) }
            val user = accountRepository.userFlow.firstOrNull()
            // Logged-in users renew against account permissions and guests against tourist
            // permissions; either result needs isSuccess and non-null data to go on.
            val result = if (user != null) accountRepository.getPermissions() else guestRepository.getTouristsPermission()
            if (result.isSuccess && result.data != null) {
                // first active or expired permission that is not auto-renewed
                val permission = result.data!!.firstOrNull { p -> (p.status == 1 || p.status == 2) && p.automaticallySubscribe != 1 }
                // For permissions [status 1 with automaticallySubscribe 1, status 2 with 0], the
                // first is skipped and the second is bought; if none match, no purchase runs and
                // no event is emitted.
                permission?.let {
                    val state = googlePurchaseUseCase.googlePurchaseWithPermissionId(
                        productId = it.skuID, permissionId = it.id
                    )
                    if (state is GooglePurchaseResult.Success) {
                        // Reloads before emitting. Because the state is already Success, the
                        // reload leaves the current data in place until the new data arrives.
                        loadData()
                    }
                    _event.emit(state)
                }

            }
            _mineState.update { it.copy(isRefresh = false) }
        }
    }

    fun updateLoginState(isLoggedIn: Boolean) {
        _functionState.update { list ->
            list.map { item ->
                if (item.type == MineFunctionType.Login || item.type == MineFunctionType.LogOut) {
                    item.copy(
                        title = if (isLoggedIn) appContext.getString(R.string.log_out) else appContext.getString(R.string.log_in),
                        type = if (isLoggedIn) MineFunctionType.LogOut else MineFunctionType.Login
                    )
                } else {
                    item
                }

            }
        }
    }
}
