/*
 * Drives a contact-recovery screen: it loads the device's contacts into one UI state flow, derives
 * a search-filtered view of that state, tracks which contacts are selected, and restores the
 * selected ones. getContact fills _contactFlow, combine joins it with _searchQuery into
 * filteredContacts, and a collector started in init counts the selected entries of that filtered
 * view and writes the count back into _contactFlow. Selection changes and recovery read
 * filteredContacts.value, so they act on what the current query shows. One-off outcomes such as
 * recovery results and permission redirects go out through contactEvent rather than through the
 * state.
 */
package com.data.recover.contact

import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.dravorix.data.model.ContactBean
import com.dravorix.data.model.ContactInfo
import com.dravorix.data.utils.ActivityTask
import com.dravorix.data.utils.LogHelper
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.compoents.UIState
import com.data.recover.RecoverType
import com.data.recover.media.RecoverState
import com.data.recover.recover.RecoverDialogState
import com.data.recover.repostory.ContactRepository
import com.data.recover.usecase.RecoverContactUseCase
import com.data.recover.usecase.RecoverReportUseCase
import com.data.recover.usecase.UsePermissionCheckUseCase
import com.data.recover.utils.ContactUtils
import com.ellerix.core.common.getAppContext
import com.weldeza.account.usecase.BenefitUseCase
import kotlinx.coroutines.Dispatchers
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
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModel

class ContactViewModel(
    private val recoverContactUseCase: RecoverContactUseCase, // 联系人恢复用例
    private val benefitUseCase: BenefitUseCase, // 用户权益用例
    private val usePermissionCheckUseCase: UsePermissionCheckUseCase, // 权限检查用例
    private val contactRepository: ContactRepository, // 联系人仓库
    private val recoverReportUseCase: RecoverReportUseCase // 恢复报告用例
) : ViewModel() {

    // --- 单一 UI 状态 ---
    private val allContactLists = mutableListOf<ContactBean>()

    /**
     * The single writable screen state; every method here changes it only through update, which
     * applies its lambda against the latest value.
     */
    private val _contactFlow = MutableStateFlow(ContactUiState())
    private val contactFlow: StateFlow<ContactUiState> = _contactFlow.asStateFlow()

    // --- 单一 UI 事件 (一次性) ---
    private val _contactEventFlow = MutableSharedFlow<ContactEvent>()
    /**
     * The shared flow has no replay, so an event emitted while nothing is collecting is dropped
     * rather than kept for a later collector.
     */
    val contactEvent: SharedFlow<ContactEvent> = _contactEventFlow.asSharedFlow()

    // --- 搜索逻辑 ---
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()
    //其中一个流变化时，两个流最新值都会传入转换函数
    val filteredContacts = combine(_contactFlow, _searchQuery) { state, query ->
        //加载中时保持加载状态；否则取出原始联系人列表（非成功状态视为空列表）
        val newState = if (state.state is UIState.Loading) {
            // A Loading source state is passed on unchanged, so the query has no effect until
            // loading ends.
            UIState.Loading
        } else {
            // Any other non-Success state becomes an empty list, so the filtered view is then a
            // Success with no items.
            val allContacts = (state.state as? UIState.Success)?.data as? List<ContactBean> ?: emptyList()
            //根据搜索框的文字过滤联系人
            val filteredList = if (query.isBlank()) {
                allContacts //如果搜索框是空的，直接用所有联系人
            } else {//不是空的，就根据现有的搜索文字来搜索联系人
                // Matching is a case-insensitive substring test on name or phone, e.g. query "138"
                // keeps a contact whose phone is "13800001111", and "ann" keeps "Joanna".
                allContacts.filter { contact ->
                    //在名字和电话里，看包含的就算符合
                    contact.name.contains(query, ignoreCase = true) ||
                            contact.phone.contains(query, ignoreCase = true)
                }
            }
            //总之这个UIState的list是联系人搜索查找匹配后的列表
            UIState.Success(filteredList)
        }
        // Only the list is replaced; selectState, isVip and the other fields come from the
        // source state.
        state.copy(state = newState)
        //首个订阅者出现时开始共享，之后一直保持
    }.stateIn(viewModelScope, SharingStarted.Lazily,ContactUiState())


    /**
     * Because filteredContacts is shared Lazily, the collector launched below is what starts the
     * combine running.
     */
    init {
        getContact() // 自动加载联系人
        viewModelScope.launch {
            //收集上面实时更新的满足过滤条件的联系人流
            filteredContacts.collect { state ->
                //获取过滤后的联系人
                val allContacts = when (state.state) {

                    is UIState.Success -> state.state.data as? List<ContactBean> ?: emptyList()
                    else -> emptyList()
                }
                //根据联系人的是否选择，找出有多少个是选择状态的
                val selectedCount = if (allContacts.isNotEmpty()) {
                    // Only the filtered list is counted, so if 3 contacts are selected and the
                    // query hides 1 of them, selectState reports 2. Each write of selectState
                    // updates _contactFlow and so runs the combine again.
                    val selectedContacts = allContacts.filter { c -> c.isSelected }
                    selectedContacts.count()
                } else {
                    0
                }
                //更新选中数量
                _contactFlow.update { currentState ->
                    currentState.copy(
                        selectState = SelectData(selectedCount)
                    )
                }
            }
        }
    }

    /**
     * 加载用户所有数据
     */
    fun getContact() {
        // Runs on the IO dispatcher because the content resolver query blocks.
        viewModelScope.launch(Dispatchers.IO) {
            // 重置所有相关状态
            allContactLists.clear()
            // Setting Loading first makes filteredContacts emit Loading, which the init collector
            // reads as an empty list, resetting selectState to 0 until the new list arrives.
            _contactFlow.update { it.copy(state = UIState.Loading) }
            EventReport.invoke("Contacts_Recover", "Scanning")
            //通过内容解析器从联系人仓库获取所有联系人信息
            val list = contactRepository.getAllContactInfo(getAppContext().contentResolver)
            //根据所有的联系人信息创建所有的联系人的联系人列表
            val myList = list.map {
                // Each ContactInfo is kept in data, which onRecover later reads to know what to
                // restore.
                ContactBean(
                    name = ContactUtils.getName(it),
                    phone = ContactUtils.getPhoneNumber(it),
                    avatar = ContactUtils.getContactAvatar(it),
                    data = it
                )
            }
            // 在内存中累积所有联系人
            allContactLists.addAll(myList)
            EventReport.invoke("Contacts_Recover", "Scan Results")
            LogHelper.d("getContact: ${list.size}")
            // 加载完成后，更新最终结果
            _contactFlow.update {
                // The state holds allContactLists itself; total is the number loaded.
                it.copy(
                    state = UIState.Success(allContactLists),
                    total = allContactLists.size
                )
            }
        }
    }
    /**
     * Setting the query re-runs the combine, so the filtered list and the selected count follow
     * it.
     */
    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /**
     * 全选
     */
    fun toggleSelectAll(isAllSelect: Boolean) {
        _contactFlow.update { currentState ->
            if (currentState.state is UIState.Success) {
                // If either list cannot be read, or the filtered view is empty, the state is
                // returned unchanged.
                val list = currentState.state.data as? List<ContactBean> ?: return@update currentState
                val filterList = (filteredContacts.value.state as? UIState.Success)?.data as? List<ContactBean> ?: return@update currentState
                if (filterList.isEmpty()) return@update currentState
                // Contacts outside the filtered view are always deselected: with 5 contacts of
                // which 2 match, selecting all marks those 2 and clears the other 3, and
                // deselecting clears all 5.
                val updatedList = list.map { contact ->
                    contact.copy(isSelected = filterList.contains(contact) && isAllSelect )
                }
                // 返回列表更新而其他状态不变的新 state
                currentState.copy(state = UIState.Success(updatedList))
            } else {
                // 如果当前不是 Success 状态，则不执行任何操作
                currentState
            }
        }
    }


    /**
     * 单独选中联系人操作
     */
    fun updateSelection(index: Int) {
        _contactFlow.update { currentState ->
            if (currentState.state is UIState.Success) {
                val list = currentState.state.data as? List<ContactBean> ?: return@update currentState
                val filterList = (filteredContacts.value.state as? UIState.Success)?.data as? List<ContactBean> ?: return@update currentState
                if (filterList.isEmpty()) return@update currentState
                // index refers to the filtered list, not the full one, and must lie within it or
                // the lookup throws.
                val originContact = filterList[index]
                val updatedList = list.map { contact ->
                    if (contact == originContact) {
                        contact.copy(isSelected = !contact.isSelected)
                    } else {
                        contact
                    }
                }
                // 返回列表更新而其他状态不变的新 state
                currentState.copy(state = UIState.Success(updatedList))
            } else {
                // 如果当前不是 Success 状态，则不执行任何操作
                currentState
            }
        }
    }

    /**
     * 恢复选中数据
     */
    fun onRecover() {
        viewModelScope.launch {
            // Exactly one callback is expected to run; the three redirect paths each emit a
            // PermissionCheck event with its own code for the UI to act on.
            usePermissionCheckUseCase.checkUsePermission(
                toNext = {//会员权益使用次数足够，可以使用
                    EventReport.invoke("Contacts_Recover", "Recovering")
                    _contactEventFlow.emit(ContactEvent.RecoverResult(RecoverState.RECOVERING))
                    val tempSelectedList = mutableListOf<ContactInfo>()
                    val dataList = (filteredContacts.value.state as? UIState.Success)?.data as? List<ContactBean>
                        ?: return@checkUsePermission
                    dataList.forEach { item ->
                        val data = item.data
                        // Only selected contacts that are visible under the current query and
                        // carry source data are restored.
                        if (data != null && item.isSelected) {
                            tempSelectedList.add(data)
                        }
                    }
                    // 开始恢复联系人
                    val uris = recoverContactUseCase.batchAddContact(getAppContext().contentResolver, tempSelectedList)
                    if (uris.isNotEmpty()) {
                        // Success is judged only on whether batchAddContact returned any URIs at
                        // all.
                        EventReport.invoke("Contacts_Recover", "Recover_Success")
                        // 恢复成功
                        _contactEventFlow.emit(ContactEvent.RecoverResult(RecoverState.SUCCESS))
                    } else {
                        // 恢复失败
                        EventReport.invoke("Contacts_Recover", "Recover_Failed")
                        // An empty URI list, including the case where nothing was selected, is
                        // reported as a failure.
                        _contactEventFlow.emit(ContactEvent.RecoverResult(RecoverState.FAILED))
                    }
                },
                toProduct = {//没有购买并且权益次数用完了，需要去购买
                    EventReport.invoke("Recover_Purchase", "Contacts_Purchase")
                    _contactEventFlow.emit(ContactEvent.PermissionCheck(1002))
                },

                toLogin = { _contactEventFlow.emit(ContactEvent.PermissionCheck(1001)) },

                toBind = {
                    _contactEventFlow.emit(ContactEvent.PermissionCheck(1003))
                }
            )
        }
    }

    /**
     * 判断用户是否有购买过会员权益
     */
    fun queryPermission() {
        viewModelScope.launch {
            // The first and last callbacks are empty, so on those paths isVip keeps its
            // previous value.
            benefitUseCase.getPermissionByType({}, {
                // isVip becomes true only for a member whose membership has not expired; an
                // expired member gets false.
                if (it.isMember && !it.isExpired) {
                    _contactFlow.update { currentState ->
                        currentState.copy(isVip = true)
                    }
                }else{
                    _contactFlow.update { currentState ->
                        currentState.copy(isVip = false)
                    }
                }
            }, {})
        }
    }

    /**
     * 跳转到系统联系人应用
     */
    fun openContactApp() {
        // Any exception while building or starting the intent is swallowed, and if no Activity is
        // returned nothing is launched.
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_APP_CONTACTS)
            val currentActivity = ActivityTask.peekLast()
            // 使用 Activity 的上下文来启动新 Activity
            if (currentActivity != null) {
                currentActivity.startActivity(intent)
            }
        } catch (_: Exception) {
        }
    }

    fun reportResultClick(state: RecoverDialogState){
        // Passes the dialog state on, tagged with RecoverType.CONTACT so the report is attributed
        // to contact recovery.
        recoverReportUseCase.reportResultClick(RecoverType.CONTACT,state)
    }

}
