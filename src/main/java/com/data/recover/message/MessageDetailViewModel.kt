/*
 * Loads one SMS/MMS conversation from the telephony provider, merges it into a single newest-first
 * list, and lets the user select and restore SMS entries. The conversation id and title come from
 * SavedStateHandle, and init starts loading only when an id is present. All screen state (list,
 * selection count, membership flag) lives in one StateFlow, and every method replaces it through
 * update with copies. One-off outcomes such as recovery progress, permission prompts and preview
 * limits go out on two SharedFlows. Selection and recovery work only on a Success state, so they
 * have no effect until loading has finished.
 */
package com.data.recover.message

import android.content.ContentResolver
import android.content.Intent
import android.provider.Telephony
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MmsInfo
import com.dravorix.data.model.SmsInfo
import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.utils.ActivityTask
import com.dravorix.data.utils.LogHelper
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.compoents.UIState
import com.data.recover.RecoverType
import com.data.recover.contact.SelectData
import com.data.recover.media.RecoverState
import com.data.recover.recover.RecoverDialogState
import com.data.recover.repostory.MMessageRepository
import com.data.recover.repostory.MessageRepository
import com.data.recover.usecase.RecoverReportUseCase
import com.data.recover.usecase.RecoverSmsUseCase
import com.data.recover.usecase.UsePermissionCheckUseCase
import com.ellerix.core.common.getAppContext
import com.weldeza.account.usecase.BenefitUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MessageDetailViewModel(
    private val recoverSmsUseCase: RecoverSmsUseCase,
    private val mmsRepository: MMessageRepository,
    private val messageRepository: MessageRepository,
    private val savedStateHandle: SavedStateHandle,
    private val benefitUseCase: BenefitUseCase,
    private val usePermissionCheckUseCase: UsePermissionCheckUseCase,
    private val cacheRepository: CacheRepository,
    private val recoverReportUseCase: RecoverReportUseCase
) : ViewModel() {

    /**
     * Every change goes through update with copy, so collectors of messageState always see whole
     * new snapshots rather than objects changed in place.
     */
    private val _messageFlow = MutableStateFlow(MessageDetailUiState())
    val messageState: StateFlow<MessageDetailUiState> = _messageFlow.asStateFlow()

    /**
     * This flow has no replay and no buffer. emit suspends until the current collectors take the
     * event, and an event emitted while nothing collects is lost.
     */
    private val _smsEventFlow = MutableSharedFlow<MessageEvent>()
    val smsEvent: SharedFlow<MessageEvent> = _smsEventFlow.asSharedFlow()

    private val _smsDetailEventFlow = MutableSharedFlow<MessageDetailEvent>()
    val smsDetailEvent: SharedFlow<MessageDetailEvent> = _smsDetailEventFlow.asSharedFlow()

    /**
     * Falls back to an empty string when the argument is absent.
     */
    val title: String = savedStateHandle.get<String>("title") ?: ""

    init {

        // The id arrives as a string and is parsed with toInt. 50 is the SMS page size handed to
        // the repository.
        val conversationId = savedStateHandle.get<String>("conversation")
        LogHelper.d("conversationId: $conversationId")
        if (!conversationId.isNullOrEmpty()) {
            val contentResolver = getAppContext().contentResolver
            getSmsDetail(contentResolver, conversationId.toInt(), 50)
        }
    }

     /**
      * isVip is only passed through to the event and does not bypass the limit.
      */
     fun checkPreviewCount(mediaInfo: MediaInfo, isVip: Boolean) {
        viewModelScope.launch {
            val previewCount = cacheRepository.getPreviewPhotoTimes()
            // Example: a stored count of 9 emits PhotoPreview and saves 10, so the next call sees
            // 10 and emits PhotoPreviewLimit. The counter is written only after emit returns, so a
            // preview counts once a collector has taken it.
            if (previewCount >= 10) {
                _smsDetailEventFlow.emit(MessageDetailEvent.PhotoPreviewLimit)
            } else {
                _smsDetailEventFlow.emit(MessageDetailEvent.PhotoPreview(mediaInfo, isVip))
                cacheRepository.savePreviewPhotoTimes(previewCount + 1)
            }
        }
    }

    companion object {
        /**
         * Column set for Telephony.Sms queries: id, address, body, date, type, read flag and
         * thread id.
         */
        val PROJECTION = arrayOf(
            Telephony.Sms._ID,
            Telephony.Sms.ADDRESS,
            Telephony.Sms.BODY,
            Telephony.Sms.DATE,
            Telephony.Sms.TYPE,
            Telephony.Sms.READ,
            Telephony.Sms.THREAD_ID
        )
    }

    /**
     * Runs on the IO dispatcher because both repositories query the content provider. Loading is
     * published first and is replaced by Success once the SMS and MMS results are merged.
     */
    fun getSmsDetail(contentResolver: ContentResolver, threadId: Int, pageSize: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            _messageFlow.update { it.copy(state = UIState.Loading) }
            val smsList = messageRepository.queryAllSmsDetail(contentResolver, threadId, pageSize)
            val contentResolver = getAppContext().contentResolver
            // This thread's 30 newest MMS, whatever other threads hold.
            val mmsList = mmsRepository.queryAllMms(contentResolver, 30, threadId.toString())
            LogHelper.d("getSmsDetail:smsList size ${smsList.size} mmsList size ${mmsList.size}")
            val mergedList = mergeMessages(smsList, mmsList)
            _messageFlow.update {
                it.copy(state = UIState.Success(mergedList))
            }
            LogHelper.d("getSmsDetail: size ${mergedList.size}")

        }
    }

    fun mergeMessages(
        smsList: List<SmsInfo>,
        mmsList: List<MmsInfo>
    ): List<MessageItem> {
        val combinedList = mutableListOf<MessageItem>()
        smsList.forEach { sms -> combinedList.add(MessageItem.Sms(sms)) }
        mmsList.forEach { mms -> combinedList.add(MessageItem.Mms(mms)) }
        // Sorted newest first, and items with a null or empty date get key 0, so they sink to the
        // end. Example: an SMS dated "5000" and an MMS dated "6" (key 6000) give the MMS first.
        return combinedList.sortedByDescending { item ->
            when (item) {
                is MessageItem.Sms -> item.smsInfo.date?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
                // MMS dates are scaled by 1000 to be compared with SMS dates
                is MessageItem.Mms -> item.mmsInfo.date?.takeIf { it.isNotEmpty() }?.let { it.toLong() * 1000 } ?: 0L
            }
        }

    }

     /**
      * checkUsePermission takes four callbacks. The first does the recovery, and the others emit
      * PermissionCheck with codes 1002, 1001 and 1003 in that order.
      */
     fun onRecover() {
        viewModelScope.launch {
            usePermissionCheckUseCase.checkUsePermission(
                {
                    EventReport.invoke("SMS_Recover","Recovering")
                    _smsEventFlow.emit(MessageEvent.RecoverResult(RecoverState.RECOVERING))

                    // Only SMS items marked selected are collected, so MMS selections do not take
                    // part in recovery.
                    val selectSms = mutableListOf<SmsInfo>()
                    ((_messageFlow.value.state as? UIState.Success)?.data as? List<*>)?.let { list ->
                        list.forEach { message ->
                            if (message is MessageItem.Sms && message.smsInfo.isSelected) {
                                selectSms.add(message.smsInfo)
                            }
                        }
                    } ?: return@checkUsePermission
                    val contentResolver = getAppContext().contentResolver
                    // batchAddMessage returns a Kotlin Result, so at most one of the success and
                    // failure branches runs, each reporting its own analytics event.
                    recoverSmsUseCase.batchAddMessage(contentResolver,selectSms).apply {
                        if (isSuccess) {
                            EventReport.invoke("SMS_Recover","Recover_Success")
                            _smsEventFlow.emit(MessageEvent.RecoverResult(RecoverState.SUCCESS))
                        }

                        if (exceptionOrNull() != null) {
                            EventReport.invoke("SMS_Recover","Recover_Failed")
                            _smsEventFlow.emit(MessageEvent.RecoverResult(RecoverState.FAILED))
                        }
                    }
                },
                {
                    EventReport.invoke("Recover_Purchase","SMS_Purchase")
                    _smsEventFlow.emit(MessageEvent.PermissionCheck(1002))
                },
                {
                    _smsEventFlow.emit(MessageEvent.PermissionCheck(1001))
                },
                {
                    _smsEventFlow.emit(MessageEvent.PermissionCheck(1003))
                }
            )
        }

    }

    /**
     * Launches whatever app handles the messaging category from the activity that
     * ActivityTask.peekLast returns. Nothing happens when that is null, and any exception from
     * startActivity is swallowed.
     */
    fun openSmsApp() {
        try {
            val intent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_MESSAGING)
            }
            ActivityTask.peekLast()?.startActivity(intent)
        } catch (_: Exception) {
        }
    }

    /**
     * isVip becomes true only for a member whose benefit is not expired. Errors leave the current
     * flag unchanged.
     */
    fun queryPermission() {
        viewModelScope.launch {
            benefitUseCase.getPermissionByType(onStart = {}, onSuccess = { isMember ->
                if (isMember.isMember && !isMember.isExpired) {
                    _messageFlow.update {
                        it.copy(isVip = true)
                    }
                } else {
                    _messageFlow.update {
                        it.copy(isVip = false)
                    }
                }
            }, onError = {

            })
        }
    }

    /**
     * Forwards the dialog outcome to the report use case, tagged as an SMS recovery.
     */
    fun reportResultClick(state: RecoverDialogState) {
        recoverReportUseCase.reportResultClick(RecoverType.SMS, state
        )
    }

    /**
     * Sets every SMS and MMS item to the same selected value. The count is the full list size when
     * selecting and 0 when clearing, and any state other than Success is returned unchanged.
     */
    fun toggleSelectAll(isAllSelect: Boolean) {
        _messageFlow.update { currentState ->
            (currentState.state as? UIState.Success)?.let { messageList ->
                val newList = (messageList.data as? List<MessageItem>)?.map {
                    when (it) {
                        is MessageItem.Sms -> it.copy(smsInfo = it.smsInfo.copy(isSelected = isAllSelect))
                        is MessageItem.Mms -> it.copy(mmsInfo = it.mmsInfo.copy(isSelected = isAllSelect))
                    }
                } ?: return@update currentState
                currentState.copy(
                    state = UIState.Success(newList), selectState = SelectData(
                        if (isAllSelect) newList.size else 0
                    )
                )
            } ?: currentState
        }
    }


    /**
     * Toggles the item at position and then recounts selections across the whole list, so
     * selectState stays equal to the number of selected SMS plus MMS items. A position outside the
     * list toggles nothing but still recounts.
     */
    fun updateSelection(position: Int) {
        _messageFlow.update { currentState ->
            val (updatedList, selectCount) = (currentState.state as? UIState.Success)?.data
                ?.let { messageList ->
                var count = 0
                val newList = (messageList as? List<MessageItem>)?.mapIndexed { index, item ->
                    when (item) {
                        is MessageItem.Sms -> {
                            if (index == position) {
                                item.copy(smsInfo = item.smsInfo.copy(isSelected = !item.smsInfo.isSelected))
                            } else {
                                item
                            }
                        }

                        is MessageItem.Mms -> {
                            if (index == position) {
                                item.copy(mmsInfo = item.mmsInfo.copy(isSelected = !item.mmsInfo.isSelected))
                            } else {
                                item
                            }
                        }
                    }.also {
                        // Counted on the already-toggled item, so the toggle at position is
                        // included. Example: two items selected, then toggling an unselected third
                        // gives 3.
                        if (it is MessageItem.Sms && it.smsInfo.isSelected) {
                            count++
                        }
                        if (it is MessageItem.Mms && it.mmsInfo.isSelected) {
                            count++
                        }
                    }
                } ?: return@update currentState

                // Returning from update with currentState on a non-Success state or a failed cast
                // leaves the state untouched.
                Pair(newList, count)
            } ?: return@update currentState

            currentState.copy(
                state = UIState.Success(updatedList),
                selectState = SelectData(selectCount)
            )
        }
    }

}
