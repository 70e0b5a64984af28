package com.ellerix.membership.repository

import com.ellerix.membership.MembershipClient
import com.ellerix.membership.api.bean.OrderBean
import com.ellerix.membership.api.bean.Page
import com.ellerix.membership.api.bean.PermissionBean
import com.ellerix.membership.api.bean.SKUBean
import com.ellerix.membership.api.bean.UserBean
import com.meltevel.android.httpclient.adapter.API
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The account: sign-in, sign-up, the user kept on the device, and what the account owns.
 */
class AccountRepository(private val client: MembershipClient) {
    private val api get() = client.api
    private val preferences = client.userPreferences
    private var loginInvalid: ((AccountCommonCode) -> Unit)? = null

    val userFlow: Flow<UserBean?>
        @JvmName("userFlow") get() = preferences.userFlow

    /** Told when the server ends the session (see AccountCommonCode). */
    val onLoginInvalid: ((AccountCommonCode) -> Unit)? get() = loginInvalid

    internal var refreshMemberJob: Job? = null

    fun getUserFlow(): Flow<UserBean?> = userFlow

    fun setOnLoginInvalid(block: ((AccountCommonCode) -> Unit)?) {
        loginInvalid = block
    }

    /** password is the MD5 hex digest of what the user typed. */
    suspend fun login(email: String, password: String): API<UserBean> =
        api.login(email, password, client.pid, client.lang).also { if (it.isSuccess) it.data?.let { u -> saveUser(u) } }

    suspend fun register(email: String, password: String): API<UserBean> =
        api.register(email, password, client.pid, client.lang).also { if (it.isSuccess) it.data?.let { u -> saveUser(u) } }

    /** 410: no account has this email; 406: it is taken. */
    suspend fun checkEmailRegister(email: String): API<Any> = api.checkEmailRegister(email)

    suspend fun saveUser(user: UserBean) = preferences.saveUser(user)

    suspend fun getUserInfo(): API<UserBean> = api.userInfo()

    suspend fun logout(): API<Any> = api.logout().also { preferences.clear() }

    suspend fun getOrders(from: Int, limit: Int): API<Page<OrderBean>> = api.getOrders(from, limit)

    suspend fun getPermissions(): API<List<PermissionBean>> = api.getPermissions()

    suspend fun getSKUList(): API<List<SKUBean>> = api.getSKUList(client.pid)

    /** Reloads the user from the server and keeps the reply; the token stays the one in use. */
    fun refreshMemberInfo() {
        refreshMemberJob?.cancel()
        refreshMemberJob = client.scope.launch {
            val info = api.userInfo()
            val data = info.data
            if (info.isSuccess && data != null) {
                if (data.token.isEmpty()) data.token = preferences.userFlow.first()?.token.orEmpty()
                preferences.saveUser(data)
            }
        }
    }
}
