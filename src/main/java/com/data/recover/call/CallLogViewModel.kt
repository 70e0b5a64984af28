/*
 * Loads call log entries from the system call log provider into a cached list, publishes them
 * through a state flow, and derives a search-filtered view that the screen reads. Selection
 * changes and select-all rewrite the full list, matching entries by equality against the filtered
 * view. A collector started in init counts the selected entries in that view and writes the count
 * back into the same state. Recovery reads the selected entries from the filtered view and hands
 * them to the recover use case once the permission check allows it, reporting progress as one-shot
 * events.
 */
package com.data.recover.call

import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.provider.CallLog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.model.CallLogInfo
import com.dravorix.data.utils.ActivityTask
import com.dravorix.data.utils.LogHelper
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.compoents.UIState
import com.data.recover.RecoverType
import com.data.recover.contact.SelectData
import com.data.recover.media.RecoverState
import com.data.recover.recover.RecoverDialogState
import com.data.recover.usecase.RecoverCallLogUseCase
import com.data.recover.usecase.RecoverReportUseCase
import com.data.recover.usecase.UsePermissionCheckUseCase
import com.ellerix.core.common.getAppContext
import com.weldeza.account.usecase.BenefitUseCase
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Holds the full list in _callLogFlow; filterCallLog and every selection method read the filtered
 * view, so actions only reach entries that match the current search.
 */
class CallLogViewModel(
    val recoverCallLogUseCase: RecoverCallLogUseCase,
    val usePermissionCheckUseCase: UsePermissionCheckUseCase,
    val benefitUseCase: BenefitUseCase,
    val recoverReportUseCase: RecoverReportUseCase
) : ViewModel() {

    /**
     * Cache that grows across queries; queryCallLog appends to it and serves later pages from it.
     */
    val callLogList = mutableListOf<CallLogInfo>()
    private val _callLogFlow = MutableStateFlow(CallLogUiState())
    val callLogInfos: StateFlow<CallLogUiState> = _callLogFlow.asStateFlow()

    /**
     * One-shot events for the screen; a SharedFlow with no replay, so an event emitted while
     * nothing collects is lost.
     */
    private val _callLogEventFlow = MutableSharedFlow<CallLogEvent>()
    val callLogEvent: SharedFlow<CallLogEvent> = _callLogEventFlow.asSharedFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Lazily starts on the first subscriber; the init collector subscribes at construction, so
     * filtering runs from the start.
     */
    val filterCallLog: StateFlow<CallLogUiState> = _callLogFlow
        .combine(_searchQuery) { callLogState, search ->
            if (callLogState.state is UIState.Loading) return@combine callLogState
            // Any state other than Loading or Success, such as the initial one, becomes Success
            // with an empty list.
            val data = (callLogState.state as? UIState.Success)?.data as? List<CallLogInfo>
                ?: emptyList()
            val filterCallLog = if (search.isBlank()) {
                data
            } else {
                data.filter {
                    (it.name?.contains(search, ignoreCase = true) == true)
                            || (it.number?.contains(search, ignoreCase = true) == true)
                }
            }
            // Keeps every other field of the state, such as total and isVip, and replaces only the
            // list with the filtered one.
            callLogState.copy(state = UIState.Success(filterCallLog))
        }.stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            CallLogUiState()
        )


    init {
        val resolver: ContentResolver = getAppContext().contentResolver
        getCallLog(resolver, 30)
        // 监听已选项数据变化
        viewModelScope.launch {
            // Each write to selectState re-triggers the combine, but the next count is the same,
            // so the state settles.
            filterCallLog.collect { state ->
                val list = (state.state as? UIState.Success)?.data as? List<CallLogInfo>
                    ?: emptyList()
                // Counts only visible entries; a selected entry hidden by the search is not
                // counted.
                val selectNumber = list.count { it.isSelected }
                _callLogFlow.update { it.copy(selectState = SelectData(selectNumber)) }
            }
        }
    }

    // recover
    fun onRecover() {
        // The first callback does the recovery; the other three only emit a PermissionCheck event
        // with their own code.
        viewModelScope.launch {
            usePermissionCheckUseCase.checkUsePermission(
                {
                    EventReport("CallLogs_Recover", "Recovering")
                    // RECOVERING is emitted before the list is read, so if the filtered state is
                    // not Success, no SUCCESS or FAILED follows.
                    _callLogEventFlow.emit(CallLogEvent.RecoverResult(RecoverState.RECOVERING))
                    val selectList = mutableListOf<CallLogInfo>()
                    val state =
                        (filterCallLog.value.state as? UIState.Success)?.data as? List<CallLogInfo>
                            ?: return@checkUsePermission

                    // Takes selections from the filtered view, so selected entries hidden by the
                    // search are not recovered.
                    state.forEach {
                        if (it.isSelected) selectList.add(it)
                    }
                    val resolver: ContentResolver = getAppContext().contentResolver
                    recoverCallLogUseCase.batchAddCallLog(resolver, selectList).onSuccess {
                        EventReport("CallLogs_Recover", "Recover_Success")
                        _callLogEventFlow.emit(CallLogEvent.RecoverResult(RecoverState.SUCCESS))
                    }.onFailure {
                        EventReport("CallLogs_Recover", "Recover_Failed")
                        _callLogEventFlow.emit(CallLogEvent.RecoverResult(RecoverState.FAILED))
                    }
                },
                {
                    EventReport("Recover_Purchase", "CallLogs_Purchase")
                    _callLogEventFlow.emit(CallLogEvent.PermissionCheck(1002))
                },
                {
                    _callLogEventFlow.emit(CallLogEvent.PermissionCheck(1001))
                },
                {
                    _callLogEventFlow.emit(CallLogEvent.PermissionCheck(1003))
                }
            )
        }
    }

    fun openCallLogApp() {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = CallLog.Calls.CONTENT_URI
            }
            // Starts from the last activity in ActivityTask; with none, nothing happens, and a
            // failed start is swallowed by the empty catch.
            ActivityTask.peekLast()?.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Loads only the first page of pageSize entries; total is the size of the list that page
     * returns.
     */
    fun getCallLog(resolver: ContentResolver, pageSize: Int) {
        viewModelScope.launch {
            // While Loading, filterCallLog passes the state through unchanged.
            _callLogFlow.update { it.copy(state = UIState.Loading) }
            EventReport("CallLogs_Recover", "Scanning")
            val list = queryCallLog(resolver, pageSize, 1)
            EventReport("CallLogs_Recover", "Scan Results")
            LogHelper.d("getCallLog:size ${list.size}")
            _callLogFlow.update {
                it.copy(
                    state = UIState.Success(list),
                    total = list.size
                )
            }
        }
    }

    // Serves the page from the cached list when it is already loaded, otherwise queries the provider
    suspend fun queryCallLog(
        resolver: ContentResolver,
        pageSize: Int,
        page: Int
    ): MutableList<CallLogInfo> {
        // Zero-based offset of the page, for example page 1 with size 30 gives 0 and page 2 gives
        // 30.
        val startIndex = (page - 1) * pageSize
        // If the cache does not yet reach the page start, the page is fetched from the provider;
        // otherwise it is sliced from the cache.
        if (callLogList.size <= startIndex) {
            // The provider branch returns the whole cache, not just the new page.
            return withContext(Dispatchers.IO) {
                try {
                    val queryArgs = Bundle().apply {
                        // Offset and limit go to the provider, so only one page of rows is read.
                        putInt(ContentResolver.QUERY_ARG_OFFSET, startIndex)
                        putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                        putStringArray(
                            ContentResolver.QUERY_ARG_SORT_COLUMNS,
                            arrayOf(CallLog.Calls.DATE)
                        )
                    }
                    resolver.query(CallLog.Calls.CONTENT_URI, PROJECTION, queryArgs, null)
                        ?.use { cursor ->
                            while (cursor.moveToNext()) {
                                // columns follow the order of PROJECTION
                                val id = cursor.getLong(0)
                                val name = cursor.getString(1)
                                val number = cursor.getString(2)
                                val type = cursor.getString(3)
                                val duration = cursor.getString(4)
                                val date = cursor.getString(5)
                                val isNew = cursor.getString(6)
                                val callInfo = CallLogInfo(
                                    id,
                                    name,
                                    number,
                                    date,
                                    duration,
                                    type,
                                    isNew
                                )
                                // After an exception partway through, the rows added so far stay
                                // in the cache.
                                callLogList.add(callInfo)
                            }
                        }
                    LogHelper.d("queryCallLog: callLogList size ${callLogList.size}")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                callLogList
            }
        } else {
            // Example with 45 cached entries, page 2 and size 30: startIndex 30 and lastIndex
            // min(60, 45) = 45, so entries 30 to 44 are returned as a view over the cache.
            val lastIndex = min(page * pageSize, callLogList.size)
            return callLogList.subList(startIndex, lastIndex)
        }
    }

    fun queryPermission() {
        viewModelScope.launch {
            benefitUseCase.getPermissionByType({
            }, {
                // isVip is true only for a member whose benefit has not expired; the other two
                // callbacks leave the state unchanged.
                if (it.isMember && !it.isExpired) _callLogFlow.update { c -> c.copy(isVip = true) }
                else _callLogFlow.update { c -> c.copy(isVip = false) }
            }, {
            })
        }
    }

    fun reportResultClick(state: RecoverDialogState) {
        recoverReportUseCase.reportResultClick(RecoverType.CALL_HISTORY, state)
    }

    /**
     * With true, only visible entries end up selected and all hidden ones are cleared; with false,
     * every entry is cleared. Example: search "an" shows 2 of 5 entries, so select-all leaves
     * exactly those 2 selected.
     */
    fun toggleSelectAll(isAllSelect: Boolean) {
        _callLogFlow.update {
            val list =
                (it.state as? UIState.Success)?.data as? List<CallLogInfo> ?: return@update it
            val filterList = (filterCallLog.value.state as? UIState.Success)?.data as? List<CallLogInfo> ?: return@update it
            // With no visible entries, select-all changes nothing, so earlier selections survive.
            if (filterList.isEmpty()) return@update it
            it.copy(state = UIState.Success(list.map { l -> l.copy(isSelected = l in filterList && isAllSelect) }))
        }
    }

    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /**
     * index counts positions in the filtered view, not the full list, and must be inside it.
     */
    fun updateSelection(index: Int) {
        _callLogFlow.update {
            val list =
                (it.state as? UIState.Success)?.data as? List<CallLogInfo> ?: return@update it
            val filterList = (filterCallLog.value.state as? UIState.Success)?.data as? List<CallLogInfo>
                ?: return@update it
            if (filterList.isEmpty()) return@update it
            val model = filterList[index]
            // Matches by equality, so every entry equal to the chosen one flips its selection.
            it.copy(state = UIState.Success(list.map { l -> if (l == model) l.copy(isSelected = !l.isSelected) else l }))
        }
    }

    companion object {
        /**
         * The cursor in queryCallLog reads columns by position, so changing this order changes
         * which field gets which value.
         */
        val PROJECTION = arrayOf(
            CallLog.Calls._ID,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.DURATION,
            CallLog.Calls.DATE,
            CallLog.Calls.NEW
        )
    }
}
