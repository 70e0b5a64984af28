/*
 * get accepts only Call<API<…>> return types and wraps each call in APICall. APICall turns every
 * outcome into a successful Retrofit response that holds an API, so a non-2xx reply, an empty body
 * and a thrown failure all reach the caller's onResponse, and its onFailure is never called.
 */
package com.meltevel.android.httpclient.adapter

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * For calls that return API<T> (suspend or Call): an HTTP error or a failed call becomes an API
 * with that code (or -1 and originThrowable), so callers check isSuccess instead of catching.
 */
class APICallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next factory. For example, Call<String> passes this
        // check but fails the API check below.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, returnType)
        if (getRawType(bodyType) != API::class.java) return null
        return object : CallAdapter<API<Any>, Call<API<Any>>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<API<Any>>): Call<API<Any>> = APICall(call)
        }
    }

    private class APICall(private val call: Call<API<Any>>) : Call<API<Any>> {
        override fun enqueue(callback: Callback<API<Any>>) {
            call.enqueue(object : Callback<API<Any>> {
                override fun onResponse(c: Call<API<Any>>, response: Response<API<Any>>) {
                    // Retrofit gives a null body for non-2xx replies, so a 404 becomes an API with
                    // code 404 and the HTTP reason as msg, and the error body is never read.
                    callback.onResponse(this@APICall, Response.success(toAPI(response)))
                }

                override fun onFailure(c: Call<API<Any>>, t: Throwable) {
                    callback.onResponse(this@APICall, Response.success(buildAPI(-1, null, t.message, t)))
                }
            })
        }

        /**
         * Only Exception is caught, so an Error still reaches the caller.
         */
        override fun execute(): Response<API<Any>> = try {
            Response.success(toAPI(call.execute()))
        } catch (t: Exception) {
            Response.success(buildAPI(-1, null, t.message, t))
        }

        private fun toAPI(response: Response<API<Any>>): API<Any> =
            response.body() ?: buildAPI(response.code(), null, response.message())

        /**
         * Wrapped again, so a cloned call keeps the same conversion.
         */
        override fun clone(): Call<API<Any>> = APICall(call.clone())
        override fun isExecuted() = call.isExecuted
        override fun cancel() = call.cancel()
        override fun isCanceled() = call.isCanceled
        override fun request(): Request = call.request()
        override fun timeout(): Timeout = call.timeout()
    }

    companion object {
        @JvmStatic
        fun create(): APICallAdapterFactory = APICallAdapterFactory()
    }
}
