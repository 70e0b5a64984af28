/*
 * ViewModel for the contact detail screen. It places the contact passed in navigation arguments
 * into `state`, runs a single-contact recovery behind a permission check, and reports progress and
 * permission outcomes as one-off `ContactEvent`s. `queryPermission` sets the `isVip` flag in the
 * same state. `contactEvent` has no replay, so events emitted while nothing collects are lost.
 */
package com.data.recover.contact

import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.model.ContactDetail
import com.dravorix.data.utils.ActivityTask
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.compoents.UIState
import com.data.recover.RecoverType
import com.data.recover.media.RecoverState
import com.data.recover.navigation.RecoverRoutes
import com.data.recover.recover.RecoverDialogState
import com.data.recover.repostory.ContactRepository
import com.data.recover.usecase.RecoverContactUseCase
import com.data.recover.usecase.RecoverReportUseCase
import com.data.recover.usecase.UsePermissionCheckUseCase
import com.ellerix.core.common.getAppContext
import com.weldeza.account.usecase.BenefitUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ContactDetailViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val contactRepository: ContactRepository,
    private val benefitUseCase: BenefitUseCase,
    private val usePermissionCheckUseCase: UsePermissionCheckUseCase,
    private val recoverContactUseCase: RecoverContactUseCase,
    private val recoverReportUseCase: RecoverReportUseCase
) : ViewModel() {

    /**
     * Parsed once at construction from the saved state; both the initial state and the recovery
     * lookup use this `id`.
     */
    val contactArg = RecoverRoutes.ContactDetailPage.Params(savedStateHandle)

    private val _state = MutableStateFlow(ContactDetailUiState())
    val state: StateFlow<ContactDetailUiState> = _state.asStateFlow()

    private val _contactEventFlow = MutableSharedFlow<ContactEvent>()
    val contactEvent: SharedFlow<ContactEvent> = _contactEventFlow.asSharedFlow()

    init {
        viewModelScope.launch {
            // Loading is replaced within the same coroutine. Because `StateFlow` conflates,
            // collectors may only ever see the Success value.
            _state.update { it.copy(state = UIState.Loading) }
            _state.update {
                it.copy(
                    state = UIState.Success(
                        ContactDetail(
                            id = contactArg.id,
                            name = contactArg.name,
                            phone = contactArg.phone,
                            companyPhone = contactArg.companyPhone,
                            homePhone = contactArg.homePhone,
                            avatar = contactArg.avatar
                        )
                    )
                )
            }
        }
    }

    fun onRecover() {
        viewModelScope.launch {
            // The four callbacks are alternative outcomes chosen by `checkUsePermission`. The
            // first runs the recovery. The others emit a `PermissionCheck` with codes 1002, 1001
            // and 1003 respectively, which the screen must tell apart.
            usePermissionCheckUseCase.checkUsePermission({
                EventReport("Contacts_Recover", "Recovering")
                _contactEventFlow.emit(ContactEvent.RecoverResult(RecoverState.RECOVERING))
                val contentResolver = getAppContext().contentResolver
                val allContactInfos = contactRepository.getAllContactInfo(contentResolver)
                // The contact is re-read from the content resolver rather than built from the
                // navigation arguments. If several entries share the id, the last one wins. If
                // none matches, the flow ends with FAILED.
                val contactInfo = allContactInfos.findLast { it.id == contactArg.id }
                if (contactInfo == null) {
                    _contactEventFlow.emit(ContactEvent.RecoverResult(RecoverState.FAILED))
                } else {
                    // Only one contact is passed in. Success is judged solely by the returned id
                    // list being non-empty, so an empty result reports `Recover_Failed`.
                    val allIds = recoverContactUseCase.batchAddContact(contentResolver, listOf(contactInfo))
                    if (allIds.isNotEmpty()) {
                        EventReport("Contacts_Recover", "Recover_Success")
                        _contactEventFlow.emit(ContactEvent.RecoverResult(RecoverState.SUCCESS))
                    } else {
                        EventReport("Contacts_Recover", "Recover_Failed")
                        _contactEventFlow.emit(ContactEvent.RecoverResult(RecoverState.FAILED))
                    }
                }
            }, {
                //Buy permission
                EventReport("Recover_Purchase", "Contacts_Purchase")
                _contactEventFlow.emit(ContactEvent.PermissionCheck(1002))
            }, {
                _contactEventFlow.emit(ContactEvent.PermissionCheck(1001))
            }, {
                _contactEventFlow.emit(ContactEvent.PermissionCheck(1003))
            })
        }
    }

    fun openContactApp() {
        // Any failure to start the activity is swallowed, including when no app handles the
        // contacts category. If `peekLast` returns null, nothing happens.
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_APP_CONTACTS)
            ActivityTask.peekLast()?.startActivity(intent)
        } catch (_: Exception) {

        }
    }

    fun queryPermission() {
        viewModelScope.launch {
            // Of the three callbacks, only the second changes state. The first and third are
            // empty, so `isVip` keeps its previous value in those cases.
            benefitUseCase.getPermissionByType(
                {

                },
                {
                    // Only an unexpired membership enables the user; the other two callbacks leave
                    // isVip unchanged.
                    if (it.isMember && !it.isExpired) {
                        _state.update { it.copy(isVip = true) }
                    } else {
                        _state.update { it.copy(isVip = false) }
                    }
                },
                {

                }
            )
        }
    }

    fun reportResultClick(state: RecoverDialogState) {
        // Forwards the dialog result click with the type fixed to `RecoverType.CONTACT`.
        recoverReportUseCase.reportResultClick(RecoverType.CONTACT, state)
    }
}
