/*
 * Hashes strings with MD5 or SHA-1 and returns the digest as lowercase hex, two characters per
 * byte, so MD5 gives 32 characters and SHA-1 gives 40.
 */
package com.dravorix.data.utils

import java.security.MessageDigest

object CipherHelper {

    @JvmField
    val hexDigits =
        charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    fun md5(string: String): String {
        val md = MessageDigest.getInstance("MD5")
        val bytes = md.digest(string.toByteArray())
        val sb = StringBuilder()
        for (byte in bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as ff
            // rather than a sign-extended value.
            sb.append(String.format("%02x", byte.toInt() and 0xFF))
        }
        return sb.toString()
    }

    fun sha1(original: String): String {
        val messageDigest = MessageDigest.getInstance("SHA-1")
        messageDigest.update(original.toByteArray())
        val messageDigestBytes: ByteArray = messageDigest.digest()
        val hexString = StringBuilder()
        for (aMessageDigest in messageDigestBytes) {
            var shaHex = Integer.toHexString(aMessageDigest.toInt() and 0xFF)
            // Integer.toHexString drops the leading zero, so byte 0x0a comes back as a and needs a
            // 0 in front.
            if (shaHex.length < 2) {
                hexString.append(0)
            }

            hexString.append(shaHex)
        }
        return hexString.toString()
    }
}
