/*
 * Central client for membership features. It builds one HTTP client whose interceptor is given the
 * stored token and account URL, then hands itself to the account, cart, CBS and file repositories,
 * which share its api service, preferences, scope and lang. On creation it starts collecting the
 * account user flow and watches every successful response. When a response code marks a lost
 * session, it clears stored data and calls the account's invalid-login callback. Instances are
 * made through Builder.
 */
package com.ellerix.membership

import android.content.Context

import com.ellerix.membership.api.MembershipRemoteDataSource
import com.ellerix.membership.datastore.AccountPreferences
import com.ellerix.membership.interceptor.ICartInterceptor
import com.ellerix.membership.repository.AccountCommonCode
import com.ellerix.membership.repository.AccountRepository
import com.ellerix.membership.repository.CBSRepository
import com.ellerix.membership.repository.FileRepository
import com.ellerix.membership.repository.ICartRepository
import com.meltevel.android.httpclient.APIClient
import com.meltevel.android.httpclient.able.ResponseListener
import com.meltevel.android.httpclient.adapter.API

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

class MembershipClient internal constructor(
    internal val context: Context,
    internal val pid: String,
    val accountBaseURL: String,
    val scope: CoroutineScope = MainScope(),
    val transferGoogleSkuID: (partnerSkuID: String) -> String?,
    val iCartBrowser: (context: Context, url: String) -> Unit,
) {

    /**
     * Declared before apiClient and the init block, so preferences exist when the interceptor and
     * repositories are set up.
     */
    internal val userPreferences = AccountPreferences(context)
    val account: AccountRepository
    val iCart: ICartRepository
    val cbs: CBSRepository
    val file: FileRepository

    private var buyUrl = "https://orderapi.vendor.example"
    /**
     * The token and the account URL reach the interceptor as lambdas rather than as fixed values.
     */
    val apiClient: APIClient = APIClient.Builder()
        .addIntercept(
            ICartInterceptor(
                { userPreferences.tokenSync() },
                { accountBaseURL.toHttpUrl() }
            )
        )
        .enableLog(BuildConfig.ENABLE_LOG)
        .baseURL(buyUrl)
        .build()

    // Retrofit service created once and kept in the client's API cache
    internal val api: MembershipRemoteDataSource by lazy {
        // The shared apiCache is checked first, so an existing service instance for this interface
        // is reused instead of created again.
        if (!apiClient.apiCache.containsKey(MembershipRemoteDataSource::class.java)) {
            apiClient.apiCache[MembershipRemoteDataSource::class.java] =
                apiClient.retrofit.create(MembershipRemoteDataSource::class.java)
        }
        apiClient.apiCache[MembershipRemoteDataSource::class.java] as MembershipRemoteDataSource
    }
    internal var lang = "EN"

    /**
     * Repositories are created here, after apiClient and userPreferences are initialized, because
     * each one receives this client.
     */
    init {
        account = AccountRepository(this)
        iCart = ICartRepository(this)
        cbs = CBSRepository(this)
        file = FileRepository(this)

        // distinctUntilChanged skips repeated equal users, and collectLatest cancels an unfinished
        // collector run when a new user arrives.
        scope.launch {
            account.userFlow.distinctUntilChanged().collectLatest(userFlowCollector(this@MembershipClient))
        }
        // Only successful responses whose body is an API value are inspected. Each of the three
        // session codes triggers clearData and then the callback, which receives that same code.
        apiClient.addResponseListener(object : ResponseListener {
            override fun onSuccess(request: Request, response: Any?) {
                if (response is API<*>) {
                    when (response.code) {
                        AccountCommonCode.LOGIN_INVALID.value -> {
                            // clearData only launches a coroutine, so the callback can run before
                            // preferences are actually cleared.
                            clearData();account.onLoginInvalid?.invoke(AccountCommonCode.LOGIN_INVALID)
                        }
                        AccountCommonCode.LOGIN_OUT_BY_OTHER.value -> {
                            clearData();account.onLoginInvalid?.invoke(AccountCommonCode.LOGIN_OUT_BY_OTHER)
                        }
                        AccountCommonCode.LOGIN_OUT_BY_CHANGE_PASSWORD.value -> {
                            clearData();account.onLoginInvalid?.invoke(AccountCommonCode.LOGIN_OUT_BY_CHANGE_PASSWORD)
                        }
                        else -> {}
                    }
                }
            }

        })
    }

    fun clearData() {
        // Cancels the member refresh job, then clears preferences. Both steps run inside scope, so
        // the caller returns before either finishes.
        scope.launch {
            account.refreshMemberJob?.cancel()
            userPreferences.clear()
        }
    }

    fun setICartURL(buyUrl: String) {
        this.buyUrl = buyUrl
    }

    fun setLang(lang: String) {
        this.lang = lang
    }

    class Builder(private val context: Context) {
        private var pid: String = ""
        private var accountBaseURL: String = ""

        private var transferGoogleSkuID: ((partnerSkuID: String) -> String?)? = null
        private var iCartBrowser: ((context: Context, url: String) -> Unit)? = null

        fun pid(pid: String) = apply { this.pid = pid }

        fun accountBaseURL(accountBaseURL: String) = apply { this.accountBaseURL = accountBaseURL }

        fun transferGoogleSkuID(block: (partnerSkuID: String) -> String?) =
            apply { this.transferGoogleSkuID = block }

        fun iCartBrowser(block: (context: Context, url: String) -> Unit) =
            apply { this.iCartBrowser = block }

        /**
         * Only iCartBrowser is required; if it is missing, error throws IllegalStateException. An
         * empty accountBaseURL falls back to the default account host, the SKU mapping defaults to
         * returning its input, and pid may stay empty. The client always stores the application
         * context, not the context passed to Builder.
         */
        fun build(): MembershipClient {
            val clientPID = pid
            val accountUrl = accountBaseURL.ifEmpty { "https://accountapi.vendor.example" }
            val context = context.applicationContext
            val transferGoogleSkuID = transferGoogleSkuID ?: { partnerSkuID -> partnerSkuID }
            val iCartBrowser =
                iCartBrowser ?: error("MembershipClient Builder must be set iCartBrowser support iCart purchase")
            return MembershipClient(
                context = context,
                pid = clientPID,
                accountBaseURL = accountUrl,
                transferGoogleSkuID = transferGoogleSkuID,
                iCartBrowser = iCartBrowser,
            )
        }
    }
}
