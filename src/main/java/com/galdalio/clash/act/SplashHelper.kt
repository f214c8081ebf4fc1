/*
 * Starts a host lookup with fallbacks. The primary HostFetchLambda runs with a SplashCallback that
 * passes success straight to the caller's callback. On failure it hands over to a
 * HostFallbackChain built from two further HostFetchLambda instances.
 */
package com.galdalio.clash.act

import app.ui.handlers.HostFetchLambda
import fallback.HostFallbackChain
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.listener.AsyncCallback

class SplashHelper(val viewModel: PublicViewMode) {

    fun createCallback(
        successMessage: String,
        failureMessage: String,
        successCallback: (Boolean) -> Unit,
        failureCallback: () -> Unit
    ): AsyncCallback = SplashCallback(successMessage, failureMessage, failureCallback, successCallback)

    fun getHostWithFallback(callback: (Boolean) -> Unit) {
        val getHostRequest = HostFetchLambda(this, 0)
        val firstFallback = HostFetchLambda(this, 1)
        val secondFallback = HostFetchLambda(this, 2)

        // The chain gets the caller's callback and both fallbacks; it is built up front but only
        // runs when the primary callback's err() is called.
        val fallbackCallback = HostFallbackChain(firstFallback, this, callback, secondFallback)

        val primaryCallback = createCallback(
            successMessage = "getHost method success",
            failureMessage = "getHost method failed",
            successCallback = callback,
            failureCallback = fallbackCallback
        )
        getHostRequest.invoke(primaryCallback)
    }
}
