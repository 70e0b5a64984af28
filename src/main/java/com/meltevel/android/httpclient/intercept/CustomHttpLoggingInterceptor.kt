/*
 * Wraps OkHttp's HttpLoggingInterceptor behind a local Level enum and a lambda logger.
 */
package com.meltevel.android.httpclient.intercept

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * OkHttp's logging interceptor, handing each line to logger.
 */
class CustomHttpLoggingInterceptor(logger: (String) -> Unit) : Interceptor {
    enum class Level { NONE, BASIC, HEADERS, BODY }

    private val delegate = HttpLoggingInterceptor { logger(it) }

    /**
     * valueOf maps by name, so each Level must match an OkHttp level name; returns this for
     * chaining.
     */
    fun level(level: Level) = apply { delegate.level = HttpLoggingInterceptor.Level.valueOf(level.name) }

    override fun intercept(chain: Interceptor.Chain): Response = delegate.intercept(chain)
}
