/*
 * Scans SMS and MMS through the two repositories, groups them into conversations and exposes them
 * as UI state, then writes the selected threads' SMS back through the recovery use case after a
 * permission check. The init block starts a scan. getSms fills allMessage and conversationList and
 * publishes the list as Success. toggleSelectAll and updateSelection rewrite that list inside the
 * state. onRecover reads the selected rows back out of the state and matches their thread ids
 * against allMessage, so a scan must finish before recovery can find anything.
 */
package com.data.recover.message

import android.content.ContentResolver
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.model.MmsInfo
import com.dravorix.data.model.SmsInfo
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
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MessageViewModel(
    private val recoverSmsUseCase: RecoverSmsUseCase,
    private val usePermissionCheckUseCase: UsePermissionCheckUseCase,
    private val benefitUseCase: BenefitUseCase,
    private val messageRepository: MessageRepository,
    private val mmsRepository: MMessageRepository,
    private val recoverReportUseCase: RecoverReportUseCase,
) : ViewModel() {

    /**
     * Holds the scan's load state, the selection count and the membership flag; every change goes
     * through update so it stays atomic.
     */
    private val _messageFlow = MutableStateFlow(MessageUiState())
    val messageFlow: StateFlow<MessageUiState> = _messageFlow.asStateFlow()

    /**
     * Raw SMS from the latest scan. onRecover pulls full thread contents from this list only, so a
     * selected thread made up only of MMS contributes nothing to recovery.
     */
    private val allMessage = mutableListOf<SmsInfo>()

    /**
     * Each pair is the newest message of one thread plus the number of SMS and MMS items in that
     * thread.
     */
    private val conversationList = mutableListOf<Pair<SmsInfo, Int>>()

    /**
     * Created with no replay or buffer, so emit suspends until current collectors take the event,
     * and an event emitted with no collector is lost.
     */
    private val _smsEventFlow = MutableSharedFlow<MessageEvent>()
    val smsEvent: SharedFlow<MessageEvent> = _smsEventFlow.asSharedFlow()

    init {
        // Starts the first scan as soon as the ViewModel is built, with a page size of 30.
        getSms(getAppContext().contentResolver, 30)
    }

    /**
     * Wraps both lists, then sorts newest first on a common millisecond scale. For example, MMS
     * "1700000000" becomes 1700000000000 and sorts after SMS "1700000000500". A null or empty date
     * counts as 0 and sorts last; a non-numeric date makes toLong throw.
     */
    private fun mergeMessages(smsList: List<SmsInfo>, mmsList: List<MmsInfo>): List<MessageItem> {
        val allItems = mutableListOf<MessageItem>()
        smsList.forEach { allItems.add(MessageItem.Sms(it)) }
        mmsList.forEach { allItems.add(MessageItem.Mms(it)) }
        // MMS dates are in seconds, SMS dates in milliseconds
        return allItems.sortedByDescending {
            when (it) {
                is MessageItem.Sms -> it.smsInfo.date?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
                is MessageItem.Mms -> it.mmsInfo.date?.takeIf { it.isNotEmpty() }?.toLong()?.times(1000) ?: 0L
            }
        }
    }

    /**
     * Only the first part's type decides the label. A message with no parts yields an empty body.
     */
    fun getMmsBodyByType(mms: MmsInfo): String {
        return if (mms.parts.isNotEmpty()) {
            when(mms.parts[0].type) {
                MMessageRepository.TYPE_VIDEO -> "[Video]"
                MMessageRepository.TYPE_IMAGE -> "[Image]"
                MMessageRepository.TYPE_AUDIO -> "[Audio]"
                else -> "[File]"
            }
        } else ""
    }

    /**
     * Clears both lists first, so repeated calls do not accumulate. The MMS query always uses 30
     * and the app's resolver, regardless of the arguments passed in.
     */
    fun getSms(resolver: ContentResolver, pageSize: Int) {
        viewModelScope.launch {
            allMessage.clear()
            conversationList.clear()
            _messageFlow.update { it.copy(state = UIState.Loading) }
            EventReport.invoke("SMS_Recover", "Scanning")
            val smsList = messageRepository.queryAllSms(resolver, pageSize)
            allMessage.addAll(smsList)

            val mmsList = mmsRepository.queryAllMms(getAppContext().contentResolver, 30)
            LogHelper.d("getSms:smsList size ${smsList.size} mmsList size ${mmsList.size}")
            // Because the merged list is already newest first and groupBy keeps element order,
            // items[0] is the newest message of each thread. Messages with a null thread id share
            // one group under "".
            mergeMessages(smsList, mmsList)
                .groupBy { it.threadId ?: "" }
                .forEach { (_, items) ->
                items.takeIf { it.isNotEmpty() }?.get(0)?.let { latestUnified ->
                    when (latestUnified) {
                        is MessageItem.Sms -> {
                            val info = latestUnified.smsInfo
                            conversationList.add(Pair(info, items.size))
                        }

                        is MessageItem.Mms -> {
                            val info = latestUnified.mmsInfo
                            // A thread led by an MMS is shown as a synthetic SmsInfo with a random
                            // six-digit id. Its date gets "000" appended to turn seconds into
                            // milliseconds, e.g. "1700000000" becomes "1700000000000", and its
                            // body is the media label.
                            conversationList.add(
                                Pair(
                                    SmsInfo(
                                        id = (100000..999999).random().toLong(),
                                        date = info.date?.takeIf { it.isNotEmpty() }?.plus("000") ?: "",
                                        address = info.address,
                                        type = info.type,
                                        body = getMmsBodyByType(info),
                                        threadId = info.threadId,
                                        read = info.read,
                                        isSelected = false,
                                    ), items.size
                                )
                            )
                        }
                    }
                }
            }
            EventReport.invoke("SMS_Recover", "Scan Results")
            // Publishes the conversation list only after every group has been added.
            _messageFlow.update { it.copy(state = UIState.Success(conversationList)) }
            LogHelper.d("getSms: ${conversationList.size}")
        }
    }

    fun onRecover() {
        viewModelScope.launch {
            // Each outcome emits a distinct code: 1001 to sign in, 1002 on the purchase path,
            // 1003 to bind an account.
            usePermissionCheckUseCase.checkUsePermission(toNext = {
                EventReport.invoke("SMS_Recover", "Recovering")
                _smsEventFlow.emit(MessageEvent.RecoverResult(RecoverState.RECOVERING))
                val recoverMessage = mutableListOf<SmsInfo>()

                val sortedMessages = allMessage
                    .sortedByDescending { it.date?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L }
                val groupBy = sortedMessages.groupBy { it.threadId ?: "" }
                val value = messageFlow.value.state as? UIState.Success ?: return@checkUsePermission
                val data = (value.data as? List<Pair<SmsInfo, Int>>) ?: return@checkUsePermission
                data.forEach {
                    val threadId = it.first.threadId
                    // A row counts only if it is selected, has a thread id, and that thread id has
                    // SMS in the current scan. Every SMS of that thread is then added, not just
                    // the displayed one.
                    if (it.first.isSelected && threadId != null && groupBy.containsKey(threadId)) {
                            recoverMessage.addAll(groupBy.getValue(threadId))
                    }
                }

                val result = recoverSmsUseCase.batchAddMessage(
                    getAppContext().contentResolver, recoverMessage
                )
                if (result.isSuccess) {
                    // The result is either success or failure, so exactly one of these two events
                    // follows RECOVERING.
                    EventReport.invoke("SMS_Recover", "Recover_Success")
                    _smsEventFlow.emit(MessageEvent.RecoverResult(RecoverState.SUCCESS))
                }
                result.exceptionOrNull()?.let {
                    EventReport.invoke("SMS_Recover", "Recover_Failed")
                    _smsEventFlow.emit(MessageEvent.RecoverResult(RecoverState.FAILED))
                }
            }, toProduct = {
                EventReport.invoke("Recover_Purchase", "SMS_Purchase")
                EventReport.invoke("SMS_Recover", "Recover")
                _smsEventFlow.emit(MessageEvent.PermissionCheck(1002))
            }, toLogin = {
                _smsEventFlow.emit(MessageEvent.PermissionCheck(1001))
            }, toBind = {
                _smsEventFlow.emit(MessageEvent.PermissionCheck(1003))
            })
        }
    }

    /**
     * Opens the default messaging app from the most recent activity. If there is no activity,
     * nothing happens; any exception from startActivity, such as no matching app, is swallowed.
     */
    fun openSmsApp() {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_APP_MESSAGING)
            ActivityTask.peekLast()?.startActivity(intent)
        } catch (e: Exception) {

        }
    }

    fun queryPermission() {
        viewModelScope.launch {
            // isVip becomes true only for a member whose benefit has not expired. Errors leave the
            // current flag unchanged.
            benefitUseCase.getPermissionByType(onStart = {}, onSuccess = {
                if (it.isMember && !it.isExpired) {
                    _messageFlow.update { state ->
                        state.copy(isVip = true)
                    }
                } else {
                    _messageFlow.update { state ->
                        state.copy(isVip = false)
                    }
                }
            }, onError = {})
        }
    }

    /**
     * Forwards the dialog outcome to reporting, tagged as SMS recovery.
     */
    fun reportResultClick(state: RecoverDialogState) {
        recoverReportUseCase.reportResultClick(RecoverType.SMS, state)
    }

    /**
     * Does nothing unless the list has loaded. The count becomes the full row count or 0; for
     * example, five rows selected all gives selectNum 5.
     */
    fun toggleSelectAll(isAllSelect: Boolean) {
        _messageFlow.update { state ->
            val currentState = state.state
            if (currentState !is UIState.Success) {
                state
            } else {
                val currentData = (currentState.data as? List<Pair<SmsInfo, Int>>)
                    ?: return@update state

                val updatedData = currentData.map { pair ->
                    pair.copy(first = pair.first.copy(isSelected = isAllSelect))
                }

                state.copy(
                    state = UIState.Success(updatedData),
                    selectState = SelectData(selectNum = updatedData.size.takeIf { isAllSelect } ?: 0)
                )
            }
        }
    }

    /**
     * Flips only the row at index, then recounts every selected row instead of adjusting the old
     * count. For example, with [true, false, false] and index 1 the count becomes 2. An
     * out-of-range index flips nothing but still recounts.
     */
    fun updateSelection(index: Int) {
        _messageFlow.update { state ->
            val currentState = state.state
            if (currentState !is UIState.Success) {
                state
            } else {
                val currentData = (currentState.data as? List<Pair<SmsInfo, Int>>)
                    ?: return@update state

                var selectedCount = 0
                val updatedData = currentData.mapIndexed { i, pair ->
                    val updatedPair = if (i == index) {
                        pair.copy(first = pair.first.copy(isSelected = !pair.first.isSelected))
                    } else pair

                    if (updatedPair.first.isSelected) {
                        selectedCount++
                    }

                    updatedPair
                }

                state.copy(
                    state = UIState.Success(updatedData),
                    selectState = SelectData(selectedCount)
                )
            }
        }
    }

    companion object {
        /**
         * Column names for SMS provider rows: id, address, body, date, type, read flag and thread
         * id.
         */
        val PROJECTION = arrayOf(
            "_id",
            "address",
            "body",
            "date",
            "type",
            "read",
            "thread_id"
        )
    }
}
