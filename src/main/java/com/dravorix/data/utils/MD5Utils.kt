/*
 * Computes message digests of raw bytes, MD5 by default or any algorithm name MessageDigest
 * accepts, and renders them as lowercase hex through the toHexString extension.
 */
package com.dravorix.data.utils

import java.security.MessageDigest

object  MD5Utils {

    fun getEncryptBytes(rawData: ByteArray, algorithm: String = "MD5"): ByteArray {
        //获得MD5摘要算法的 MessageDigest 对象
        val messageDigest = MessageDigest.getInstance(algorithm)
        //使用指定的字节更新摘要
        messageDigest.update(rawData)
        //生成密文
        return messageDigest.digest()
    }

    fun getEncryptDigest(rawData: ByteArray, algorithm: String = "MD5"): String {
        return getEncryptBytes(rawData, algorithm).toHexString()
    }

    /**
     * byte[]类型转为字符串类型
     *
     * @return
     */
    fun ByteArray.toHexString(): String {
        // Capacity is twice the byte count since every byte becomes exactly two hex characters; a
        // single-digit value such as 0x5 is padded to 05.
        val sb = StringBuilder(this.size * 2)
        var tmp: String
        for (i in this.indices) {
            tmp = (this[i].toInt() and 0xFF).toString(16)
            if (tmp.length == 1) {
                sb.append("0")
            }
            sb.append(tmp)
        }
        return sb.toString()
    }
}
