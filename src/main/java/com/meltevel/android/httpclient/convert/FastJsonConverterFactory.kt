/*
 * Claims every type except String in both directions. A converter factory added after it never
 * sees those types, while String goes on to the next factory whatever the order.
 */
package com.meltevel.android.httpclient.convert

import com.alibaba.fastjson.JSON
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * JSON bodies through FastJson. Plain String is left to StringConverterFactory.
 */
class FastJsonConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        if (type == String::class.java) return null
        // use closes the body even when parsing throws, and a malformed JSON error still reaches
        // the call.
        return Converter<ResponseBody, Any?> { body -> body.use { JSON.parseObject<Any>(it.string(), type) } }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        if (type == String::class.java) return null
        // The whole object goes through toJSONString and is sent as UTF-8 JSON.
        return Converter<Any, RequestBody> { JSON.toJSONString(it).toRequestBody(JSON_TYPE) }
    }

    companion object {
        private val JSON_TYPE = "application/json; charset=UTF-8".toMediaType()

        @JvmStatic
        fun create(): FastJsonConverterFactory = FastJsonConverterFactory()
    }
}
