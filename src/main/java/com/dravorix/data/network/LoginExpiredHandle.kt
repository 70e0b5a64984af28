/*
 * Logs the user out when the session ends, by two routes: the account repository's login-invalid
 * callback and a response listener on the HTTP client. start registers both routes and stop
 * removes both, so the two calls are meant to be paired around the handler's lifetime. Either
 * route ends in globalDataFlow.logout, which clears the session state shared through
 * GlobalDataFlow.
 */
package com.dravorix.data.network

import android.util.Log
import com.dravorix.data.GlobalDataFlow
import com.ellerix.membership.repository.AccountCommonCode
import com.ellerix.membership.repository.AccountRepository
import com.meltevel.android.httpclient.APIClient
import com.meltevel.android.httpclient.able.ResponseListener
import com.meltevel.android.httpclient.adapter.API
import okhttp3.Request

class LoginExpiredHandle(
    private val apiClient: APIClient,
    private val accountRepository: AccountRepository,
    private val globalDataFlow: GlobalDataFlow
) {

    fun start() {
        // Only the three listed codes lead to logout; any other code falls through the when and is
        // ignored.
        accountRepository.setOnLoginInvalid {
            when (it) {
                AccountCommonCode.LOGIN_OUT_BY_CHANGE_PASSWORD, // 在其他设备修改密码
                AccountCommonCode.LOGIN_OUT_BY_OTHER,           // 在其他设备登录
                AccountCommonCode.LOGIN_INVALID -> {
                    // token 失效，身份验证失败
                    globalDataFlow.logout()
                }
            }
        }

        apiClient.addResponseListener(onResponseListener)
    }

    /**
     * Removes the same listener instance start added, then passes null to clear the callback that
     * start set.
     */
    fun stop() {
        apiClient.removeResponseListener(onResponseListener)
        accountRepository.setOnLoginInvalid(null)
    }

    /**
     * Held in a field so that start and stop add and remove the very same object.
     */
    private val onResponseListener = object : ResponseListener {
        override fun onSuccess(request: Request, response: Any?) {
            if (response is API<*>) {
                // Only API-wrapped successful responses whose URL contains this host are checked,
                // so calls to other hosts never trigger logout.
                if (request.url.toString().contains("https://api.vendor.example/")) {
                    when (response.code) {
                        // Both 403 and 10001 trigger logout and are logged with the request body
                        // first; other codes are left alone.
                        403, 10001 -> { // 登录已失效，退出登录
                            Log.i(
                                "TAG",
                                "onSuccess: -----异常---${response}------------${request.body}----",
                            )
                            globalDataFlow.logout()
                        }
                    }

                }
            }
        }


    }
}
