package com.ellerix.membership.interceptor

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the account API's paths (/app/...) to the account host and adds the user's token.
 */
class ICartInterceptor(
    private val token: () -> String?,
    private val accountUrl: () -> HttpUrl,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        if (request.url.encodedPath.startsWith("/app/")) {
            val account = accountUrl()
            builder.url(request.url.newBuilder().scheme(account.scheme).host(account.host).port(account.port).build())
        }
        token()?.let { builder.header("token", it) }
        return chain.proceed(builder.build())
    }
}
