/*
 * Builds a Retrofit instance over an OkHttp client from a fluent builder, and lets callers
 * register listeners that hear each asynchronous response. Builder collects the base URL, logging
 * flag, converters, call adapters and interceptors. build copies them, appends the built-in
 * converters and adapter, and hands them to the private constructor, whose field initializers
 * build the client and the Retrofit instance at once. The finished Retrofit is wrapped by
 * intercept so every enqueued call reports to one internal listener, which fans out to the
 * listeners added with addResponseListener.
 */
package com.meltevel.android.httpclient

import android.util.Log
import com.meltevel.android.httpclient.able.ResponseListener
import com.meltevel.android.httpclient.adapter.APICallAdapterFactory
import com.meltevel.android.httpclient.convert.FastJsonConverterFactory
import com.meltevel.android.httpclient.convert.StringConverterFactory
import com.meltevel.android.httpclient.intercept.CustomHttpLoggingInterceptor
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

class APIClient private constructor (
  builder: Builder,
  callAdapterList: List<CallAdapter.Factory>,
  converterFactoryList: List<Converter.Factory>,
  interceptorList: List<Interceptor>,
  private val timeoutConfig: TimeoutConfig
) {
  /**
   * These two initializers must stay above retrofit: property initializers run in declaration
   * order, and buildRetrofit reads baseURL and enableLog, so moving them below would read them
   * before they are set.
   */
  private var baseURL: String = builder.baseURL
  private var enableLog: Boolean = builder.enableLog

  val apiCache = hashMapOf<Any, Any>()
  val retrofit: Retrofit = buildRetrofit(callAdapterList, converterFactoryList, interceptorList)
  /**
   * Declared after retrofit but only read inside response callbacks, which run once construction
   * has finished.
   */
  private val responseListeners = arrayListOf<ResponseListener>()

  class Builder () {
    internal var baseURL: String = ""
      private set
    internal var enableLog: Boolean = false
      private set

    private var callTimeout: Long? = null
    private var callTimeUnit: TimeUnit? = null

    private var connectTimeout: Long? = null
    private var connectTimeUnit: TimeUnit? = null

    private var readTimeout: Long? = null
    private var readTimeUnit: TimeUnit? = null

    private var writeTimeout: Long? = null
    private var writeTimeUnit: TimeUnit? = null

    private var callAdapterFactories: ArrayList<CallAdapter.Factory> = arrayListOf()
    private var converterFactories: ArrayList<Converter.Factory> = arrayListOf()

    private var interceptors: ArrayList<Interceptor> = arrayListOf()

    fun baseURL(url: String): Builder {
      baseURL = url
      return this
    }

    fun enableLog(enableLog: Boolean): Builder {
      this.enableLog = enableLog
      return this
    }

    fun addConverterFactory (factory: Converter.Factory) = apply {
      converterFactories.add(factory)
    }

    fun addIntercept (interceptor: Interceptor) = apply {
      interceptors.add(interceptor)
    }

    // The lists are copied so later changes to this builder do not reach a built client. Retrofit
    // asks converter factories in order, so the caller's factories are tried before the FastJson
    // and String converters appended here, and APICallAdapterFactory likewise comes after the
    // caller's adapter factories.
    fun build(): APIClient {
      val callAdapterFactories: ArrayList<CallAdapter.Factory> = ArrayList(this.callAdapterFactories)
      val converterFactories: ArrayList<Converter.Factory> = ArrayList(this.converterFactories)
      converterFactories.add(FastJsonConverterFactory.create())
      converterFactories.add(StringConverterFactory())
      val interceptors: ArrayList<Interceptor> = ArrayList(this.interceptors)

      return APIClient(
        this,
        Collections.unmodifiableList(callAdapterFactories + APICallAdapterFactory.create()),
        Collections.unmodifiableList(converterFactories),
        Collections.unmodifiableList(interceptors),
        TimeoutConfig(
          callTimeout,
          callTimeUnit,
          connectTimeout,
          connectTimeUnit,
          readTimeout,
          readTimeUnit,
          writeTimeout,
          writeTimeUnit,
        )
      )
    }

  }

  companion object {
    /** System property naming the server that takes every request (the stubs/ server). */
    const val STUB_SERVER = "stub.server"
  }

  fun addResponseListener (onResponseListener: ResponseListener) {
    // Adding the same listener twice, by equals, keeps one entry, so it is called once per
    // response.
    if (!responseListeners.contains(onResponseListener)) {
      responseListeners.add(onResponseListener)
    }
  }

  fun removeResponseListener (onResponseListener: ResponseListener) {
    responseListeners.remove(onResponseListener)
  }

  private fun buildClient (
    interceptorList: List<Interceptor>
  ): OkHttpClient {
    val clientBuilder = OkHttpClient.Builder()

    // Caller interceptors run first, then the stub rewrite, then logging, so the log shows the
    // rewritten URL.
    interceptorList.forEach {
      clientBuilder.addInterceptor(it)
    }

    // The stub.server setting (e.g. http://127.0.0.1:8080) sends every request to that server
    // instead of the host the code names; unset, the URLs stand.
    System.getProperty(STUB_SERVER)?.toHttpUrlOrNull()?.let { to ->
      clientBuilder.addInterceptor { chain ->
        val url = chain.request().url.newBuilder().scheme(to.scheme).host(to.host).port(to.port).build()
        chain.proceed(chain.request().newBuilder().url(url).build())
      }
    }

    // add status log interceptor
    val loggingInterceptor = CustomHttpLoggingInterceptor {
      if (enableLog) {
        // Logcat truncates long lines, so print the message in chunks
        val loop = ceil(it.length.toDouble() / 3072).toInt()
        for (index in 0 until loop) {
          val chunkMsg = it.substring(3072 * index, kotlin.math.min(3072 * (index + 1), it.length))
          Log.d("LogInterceptor", chunkMsg)
        }
      }
    }
    loggingInterceptor.level(CustomHttpLoggingInterceptor.Level.BODY)
    clientBuilder.addInterceptor(loggingInterceptor)

    timeoutConfig.run {
      // Each of these timeouts is set only when both its value and its unit are present; otherwise
      // OkHttp keeps its own default.
      callTimeUnit?.let { u ->
        callTimeout?.let { t ->
          clientBuilder.callTimeout(t, u)
        }
      }
      readTimeUnit?.let { u ->
        readTimeout?.let { t ->
          clientBuilder.readTimeout(t, u)
        }
      }
      writeTimeUnit?.let { u ->
        writeTimeout?.let { t ->
          clientBuilder.writeTimeout(t, u)
        }
      }
      val t = connectTimeout
      val u = connectTimeUnit

      if (t != null && u != null) {
        clientBuilder.connectTimeout(t, u)
      } else {
        // The connect timeout alone falls back to 30 seconds when either part is missing.
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS)
      }
    }

    return clientBuilder.build();
  }

  private fun buildRetrofit (
    callAdapterList: List<CallAdapter.Factory>,
    converterFactoryList: List<Converter.Factory>,
    interceptorList: List<Interceptor>
  ): Retrofit {
    val retrofitBuilder = Retrofit.Builder()
    retrofitBuilder.baseUrl(baseURL)
    retrofitBuilder.client(buildClient(interceptorList))

    for (callAdapterFactory in callAdapterList) {
      retrofitBuilder.addCallAdapterFactory(callAdapterFactory)
    }

    for (converterFactory in converterFactoryList) {
      retrofitBuilder.addConverterFactory(converterFactory)
    }

    val retrofit = retrofitBuilder.build()
    // One internal listener is installed, and each registered listener runs inside runCatching, so
    // one that throws neither stops the rest nor reaches the call's own callback.
    return retrofit.intercept(object : ResponseListener {
      override fun onSuccess(request: Request, response: Any?) {
        responseListeners.forEach {
          kotlin.runCatching {
            it.onSuccess(request, response)
          }
        }
      }
    })
  }
}
