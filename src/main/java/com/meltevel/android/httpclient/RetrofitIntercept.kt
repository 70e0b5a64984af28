/*
 * Rebuilds a Retrofit instance so that each call its adapters produce reports asynchronous
 * responses to a listener. The extension wraps every call adapter factory, each wrapped factory
 * wraps the adapter it returns, and each wrapped adapter wraps the Call before adapting it. Only
 * that Call's enqueue is changed.
 */
package com.meltevel.android.httpclient

import com.meltevel.android.httpclient.able.ResponseListener
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

fun Retrofit.intercept (listener: ResponseListener): Retrofit {
  val retrofitBuilder = Retrofit.Builder()

  // add call adapter interceptor
  callAdapterFactories().map { f ->
    intercept(f, listener)
  }.forEach {
    retrofitBuilder.addCallAdapterFactory(it)
  }

  // copy converter factory
  converterFactories().forEach {
    // Converter factories, base URL and call factory are carried over unchanged, so the same
    // OkHttp client with its interceptors stays in use.
    retrofitBuilder.addConverterFactory(it)
  }

  return retrofitBuilder
    .baseUrl(baseUrl())
    .callFactory(callFactory())
    .build();
}

fun intercept (factory: CallAdapter.Factory, listener: ResponseListener): CallAdapter.Factory {
  return object: CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
      // A null from the wrapped factory stays null, so Retrofit goes on to its next factory.
      return factory.get(returnType, annotations, retrofit)?.let {
        @Suppress("UNCHECKED_CAST") intercept(it as CallAdapter<Any, Any>, listener)
      }
    }
  }
}

fun intercept (adapter: CallAdapter<Any, Any>, listener: ResponseListener): CallAdapter<Any, Any> {
  return object: CallAdapter<Any, Any> by adapter {
    override fun adapt(call: Call<Any>): Any {
      return adapter.adapt(intercept(call, listener))
    }
  }
}

fun intercept (originCall: Call<Any>, listener: ResponseListener): Call<Any> {
  return object : Call<Any> by originCall {
    /**
     * Only enqueue is replaced; execute and the other members go straight to the original call, so
     * synchronous calls do not reach the listener.
     */
    override fun enqueue(callback: Callback<Any>) {
      originCall.enqueue(object : Callback<Any> {
        override fun onFailure(call: Call<Any>, t: Throwable) {
          // Failures pass straight to the caller without touching the listener.
          callback.onFailure(call, t)
        }

        override fun onResponse(call: Call<Any>, response: Response<Any>) {
          kotlin.runCatching {
            // Runs for every response, HTTP error codes included, before the caller's callback;
            // body() is null for error codes, and a throwing listener is ignored.
            listener.onSuccess(request(), response.body())
          }

          callback.onResponse(call, response)
        }
      })
    }
  }
}
