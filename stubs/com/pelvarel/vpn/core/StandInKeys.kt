/*
 * Stand-in for the key derivation inside the Clash core's native library, which cannot run here.
 * The core hands the app its API AES key/IV and register key/IV for the app's signing certificate;
 * this derives them in one plain way (SHA-256 of a label and the certificate's digest) so that the
 * core stand-in and the backend stand-in server agree on them. It holds no key of the real core.
 */
package com.pelvarel.vpn.core

import java.security.MessageDigest

object StandInKeys {
    fun apiKey(signature: String) = derive("api-key", signature)
    fun apiIv(signature: String) = derive("api-iv", signature)
    fun registerKey(signature: String) = derive("register-key", signature)
    fun registerIv(signature: String) = derive("register-iv", signature)

    // 16 hex characters: an AES-128 key or IV as the app's AESUtil takes it
    private fun derive(label: String, signature: String): String =
        MessageDigest.getInstance("SHA-256").digest("$label:$signature".toByteArray())
            .joinToString("") { "%02x".format(it) }.take(16)
}
