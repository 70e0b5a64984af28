/*
 * Reverses a repeating-key XOR: the Base64 ciphertext is decoded, the key is hashed with MD5, and
 * its 32-character lowercase hex text supplies the XOR key bytes. Since XOR is its own inverse,
 * encrypt serves both directions.
 */
package com.dravorix.data.utils

import android.util.Base64
import kotlin.text.Charsets

object XOREncryptionUtil {

    /**
     * 异或解密，同加密算法
     *
     * @param data 待解密数据的密文Base64
     * @param key 密钥(原文)
     * @return 解密后的字符串
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun decode(data: String, key: String): String {
        return try {
            val dataDecoded = Base64.decode(data, Base64.NO_WRAP)
            // Any failure, including malformed Base64, yields an empty string; the decoded text is
            // also logged before it is returned.
            encrypt(
                dataDecoded,
                MD5Utils.getEncryptBytes(key.toByteArray(Charsets.UTF_8)).toHexString().toByteArray(
                    Charsets.UTF_8
                )
            ).also { LogHelper.d("decodeStr: ${String(it, Charsets.UTF_8)}") }.toString(Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 对字节数组进行异或加密或解密
     *
     * @param data 待加密或解密的字节数组
     * @param key 加密或解密的密钥
     * @return 加密或解密后的字节数组
     */
    fun encrypt(data: ByteArray, key: ByteArray): ByteArray {
        // Empty data or an empty key returns the input array itself unchanged.
        if (data.isEmpty() || key.isEmpty()) return data
        val result = ByteArray(data.size)
        for (i in data.indices) {
            // The key repeats cyclically: with a 32-byte key, the data byte at index 32 reuses key
            // byte 0.
            result[i] = (data[i].toInt() xor key[i % key.size].toInt()).toByte()
        }
        return result
    }
}
