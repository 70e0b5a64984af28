package com.meltevel.android.httpclient.able

import okhttp3.Request

/**
 * Told of every reply a call adapter delivers, with the parsed body (null for an error reply).
 */
interface ResponseListener {
    fun onSuccess(request: Request, response: Any?)
}
