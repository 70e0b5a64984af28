package com.dravorix.domain.di

import android.util.Base64
import com.ellerix.membership.utils.toHexString
import java.security.MessageDigest

object EncryptHelper {
    internal fun String.toMD5() = toByteArray().digest("MD5")

    fun ByteArray.digest(algorithm: String): ByteArray =
        MessageDigest.getInstance(algorithm).run {
            update(this@digest)
            digest()
        }

    fun ByteArray.xor(key: ByteArray): ByteArray {
        val encode = ByteArray(size)
        for (i in this.indices) {
            encode[i] = (this[i].toInt() xor key[i % key.size].toInt()).toByte()
        }
        return encode
    }

    // XORs the text with the hex MD5 of the key and returns it as Base64 without line wraps
    internal fun String.signal(key: String = "YOUR_SIGN_KEY"): String =
        Base64.encodeToString(
            toByteArray().xor(key.toMD5().toHexString().toByteArray()),
            Base64.NO_WRAP
        )
}
