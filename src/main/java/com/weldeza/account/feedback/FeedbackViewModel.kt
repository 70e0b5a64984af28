/*
 * Submits user feedback, optionally attaching the disk log, and reports progress and outcome to
 * the UI. On creation it reads the account and guest flows to prefill the email. feedBack collects
 * attachment paths, then in viewModelScope raises isLoading, posts via cbsRepository, lowers it
 * and emits Success or Failure on eventFlow.
 */
package com.weldeza.account.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.LogHelper
import com.ellerix.core.common.log.DiskLog
import com.ellerix.membership.repository.AccountRepository
import com.ellerix.membership.repository.CBSRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FeedbackViewModel(
    val cbsRepository: CBSRepository,
    val accountRepository: AccountRepository,
    val guestRepository: GuestRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(FeedbackUiState())
    val uiState: StateFlow<FeedbackUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, emit suspends until current collectors receive the event, and an
     * event emitted while none collect is dropped.
     */
    private val _eventFlow = MutableSharedFlow<FeedbackEvent>()
    val eventFlow: SharedFlow<FeedbackEvent> = _eventFlow.asSharedFlow()

    init {
        viewModelScope.launch {
            // Only the first value of each flow is used, so later sign-in changes do not refresh
            // the default email.
            val account = accountRepository.userFlow.firstOrNull()
            val guest = guestRepository.guestFlow.firstOrNull()
            
            // A present account wins even without an email: if the account email is null and the
            // guest email is set, the default is still empty.
            if (account != null) {
                _uiState.update { it.copy(defaultEmail = account.email ?: "") }
            } else {
                _uiState.update { it.copy(defaultEmail = guest?.email ?: "") }
            }
        }
    }

    fun feedBack(email: String, content: String, isCheckEdLog: Boolean) {
        val files = arrayListOf<String>()

        // The log path is resolved before launching; if the file is missing, the feedback is still
        // sent with no attachment.
        if (isCheckEdLog) {
            val logFile = DiskLog.getLogfile()
            if (null != logFile) {
                files.add(logFile.absolutePath)
            } else {
                LogHelper.e("uploadLog: but log file is null or empty")
            }
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            
            val result = cbsRepository.postFeedback(
                "",
                email,
                content,
                files,
                "DBack_Pro_Android",
                "feedback"
            )
            
            // Loading is cleared before the result event is emitted.
            _uiState.update { it.copy(isLoading = false) }

            // Only a successful reply counts as success; any other code becomes Failure.
            if (result.isSuccess()) {
                _eventFlow.emit(FeedbackEvent.Success)
            } else {
                _eventFlow.emit(FeedbackEvent.Failure(result.msg))
            }
        }
    }
}
