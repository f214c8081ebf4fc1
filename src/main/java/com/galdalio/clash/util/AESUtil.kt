package com.galdalio.clash.util

import android.content.Context
import android.content.pm.PackageManager
import com.galdalio.clash.app.MainApplication
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The protocol's encoding: AES/CBC/PKCS5Padding with the API key and IV the core hands out
 * (MainApplication.KEY2/IV2, 16-character strings used as their UTF-8 bytes); cipher text
 * travels as hex.
 */
object AESUtil {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    fun encrypt(content: String): ByteArray =
        RegisterEncrypt(content, MainApplication.KEY2, MainApplication.IV2)

    /**
     * Hex cipher text to plain text with the API key and IV; null stays null.
     */
    fun decrypt(content: String?): String? {
        if (content == null) return null
        val cipher = cipher(Cipher.DECRYPT_MODE, MainApplication.KEY2, MainApplication.IV2)
        return String(cipher.doFinal(hexStrToByteArray(content.trim())), Charsets.UTF_8)
    }

    /**
     * Encrypts with the given key and IV (the register key pair).
     */
    fun RegisterEncrypt(content: String, key: String, iv: String): ByteArray =
        cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.toByteArray(Charsets.UTF_8))

    fun byteArrayToHexStr(bytes: ByteArray): String =
        bytes.joinToString("") { "%02X".format(it) }

    /**
     * The digests (algorithm "SHA256", "SHA1", "MD5") of the package's signing certificates as
     * hex, one per certificate; empty when the package has none.
     */
    @Suppress("DEPRECATION")
    fun getSingInfo(context: Context, packageName: String, type: String): List<String?>? {
        val info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val algorithm = when (type) {
            "SHA256" -> "SHA-256"
            "SHA1" -> "SHA-1"
            else -> type
        }
        return info.signatures.orEmpty().map {
            byteArrayToHexStr(MessageDigest.getInstance(algorithm).digest(it.toByteArray()))
        }
    }

    private fun cipher(mode: Int, key: String, iv: String): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply {
            init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"),
                IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
        }

    private fun hexStrToByteArray(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
