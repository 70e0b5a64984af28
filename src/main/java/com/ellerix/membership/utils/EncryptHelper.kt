/*
 * Produces request signatures for form bodies and URL queries. The parameters are gathered into a
 * map, sorted by name and joined as name=value pairs with &, with a fixed key appended. That
 * string is then MD5-hashed and written as uppercase hex, using the byte and digest helpers
 * defined before the two signers.
 */
package com.ellerix.membership.utils

import java.security.MessageDigest
import java.util.Locale
import okhttp3.FormBody
import okhttp3.HttpUrl

fun ByteArray.toHexString(): String {
    val sb = StringBuilder(this.size * 2)
    for (i in this.indices) {
        // Masking with 0xFF turns a negative byte into 0..255 so it prints as two digits: byte -1
        // gives 255, written "ff".
        sb.append(String.format("%02x", this[i].toInt() and 0xFF))
    }
    return sb.toString()
}

fun String.toMD5(): ByteArray {
    return this.toByteArray().digest("MD5")
}

fun String.toSHA1(): ByteArray {
    return this.toByteArray().digest("SHA-1")
}

fun ByteArray.digest(algorithm: String?): ByteArray {
    val digest = MessageDigest.getInstance(algorithm).apply {
        update(this@digest)
    }
    return digest.digest()
}

fun FormBody.toCBSSignal(): String {
    val paramsMap = mutableMapOf<String, String>()
    for (index in 0 until size) {
        // A name that repeats keeps only its last value.
        paramsMap[name(index)] = value(index)
    }

    // 按照参数名的ASCII码从小到大排序
    val sortedParamsMap = paramsMap.toSortedMap(compareBy<String> { it }.thenBy { it })

    // 将参数按照key=value的格式用&连接起来
    val paramsStr = sortedParamsMap.map { "${it.key}=${it.value}" }.joinToString("&")

    val reqKey = "CBS_SIGN_KEY_PLACEHOLDER" // cbs key

    val encryptStr = paramsStr + "&key=$reqKey"

    // MD5 yields 16 bytes, so the result is always 32 uppercase hex characters; a form with b=2
    // then a=1 is hashed over "a=1&b=2&key=" followed by the key.
    return encryptStr.toMD5().toHexString().uppercase()
}

fun HttpUrl.toFileSignal(extraQuery: Pair<String, String>?): String {
    val paramsMap = mutableMapOf<String, String>()
    for (index in 0 until querySize) {
        // A parameter without a value signs as name= with nothing after it.
        paramsMap[queryParameterName(index)] = queryParameterValue(index) ?: ""
    }
    extraQuery?.let {
        // The extra pair replaces any query parameter of the same name.
        paramsMap[it.first] = it.second
    }
    // 按照参数名的ASCII码从小到大排序
    val sortedParamsMap = paramsMap.toSortedMap(compareBy<String> { it }.thenBy { it })

    // 将参数按照key=value的格式用&连接起来
    val paramsStr = sortedParamsMap.map { "${it.key}=${it.value}" }.joinToString("&")

    val reqKey = "FILE_SIGN_KEY_PLACEHOLDER" //file key

    val encryptStr = paramsStr + "&key=$reqKey"

    return encryptStr.toMD5().toHexString().uppercase()
}
