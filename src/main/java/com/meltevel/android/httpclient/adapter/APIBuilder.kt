/*
 * Fills a new API in one expression; only code 200 makes the result count as success.
 */
package com.meltevel.android.httpclient.adapter

fun <T> buildAPI(code: Int, data: T?, msg: String? = null, throwable: Throwable? = null): API<T> =
    API<T>().also {
        it.code = code
        it.data = data
        it.msg = msg
        it.originThrowable = throwable
    }
