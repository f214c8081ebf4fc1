/*
 * Part of the stand-in for the app's backend (see BackendServer): the AES encoding of the
 * protocol. Requests and answers carry AES/CBC/PKCS5 ciphertext as hex text; key and IV are the
 * 16-character strings StandInKeys derives from the app's signing certificate.
 */
package server

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesHex(private val keyText: String, private val ivText: String) {

    fun encrypt(text: String): String =
        cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02X".format(it) }

    /** Throws on text that is not hex ciphertext of this key. */
    fun decrypt(hex: String): String {
        val clean = hex.trim()
        require(clean.length % 2 == 0) { "odd hex length" }
        val bytes = ByteArray(clean.length / 2) { clean.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        return String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), Charsets.UTF_8)
    }

    private fun cipher(mode: Int): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(keyText.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(ivText.toByteArray(Charsets.UTF_8)))
    }
}
