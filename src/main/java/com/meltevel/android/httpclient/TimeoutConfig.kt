package com.meltevel.android.httpclient

import java.util.concurrent.TimeUnit

/**
 * The timeouts of APIClient's OkHttp client; a null value or unit keeps OkHttp's default.
 */
data class TimeoutConfig(
    val callTimeout: Long?,
    val callTimeUnit: TimeUnit?,
    val connectTimeout: Long?,
    val connectTimeUnit: TimeUnit?,
    val readTimeout: Long?,
    val readTimeUnit: TimeUnit?,
    val writeTimeout: Long?,
    val writeTimeUnit: TimeUnit?,
)
