/*
 * Starts the shared host lookups in viewModelScope, so they are cancelled when the view model is
 * cleared. Each lookup method builds a fresh HttpApi from NetService and passes it, with the
 * caller's callback, to a loader or task that makes the request and reports through that callback.
 * doAsyncEncodeStrBg works differently: it suspends the caller and returns the parsed response
 * directly.
 */
package com.galdalio.clash.base

import androidx.lifecycle.viewModelScope
import app.domain.AsyncDecryptParse
import app.domain.AwsHostLoader
import app.domain.BzyKefuHostTask
import app.domain.DefaultHostLoader
import app.domain.FetchGaldaLioKefuHostTask
import app.domain.FetchKefuHost
import app.domain.FetchRegister
import app.domain.GithubHostLoader
import app.domain.KefuHostLoader
import com.galdalio.clash.listener.AsyncBodyCallback
import com.galdalio.clash.listener.AsyncCallback
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.NetService
import com.galdalio.clash.net.http.entity.BaseRsp
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The requests every screen shares: the backend host lists (stored as MMKV first_host and
 * router_host), the register host and the customer-service hosts.
 */
open class PublicViewMode : BaseViewMode() {

    private fun api() = NetService.instances.createHttps(HttpApi::class.java)

    fun getHost(callback: AsyncCallback) {
        // getHost, getHostByAWS and getHostByGithub take the same AsyncCallback type and differ
        // only in the loader class they run.
        viewModelScope.launch { DefaultHostLoader(api(), callback).load() }
    }

    fun getHostByAWS(callback: AsyncCallback) {
        viewModelScope.launch { AwsHostLoader(api(), callback).load() }
    }

    fun getHostByGithub(callback: AsyncCallback) {
        viewModelScope.launch { GithubHostLoader(api(), callback).load() }
    }

    fun getBzyRegisterHost(callback: AsyncBodyCallback) {
        viewModelScope.launch { FetchRegister(api(), callback) }
    }

    fun getBzyKefuHost(callback: AsyncBodyCallback) {
        viewModelScope.launch { FetchKefuHost(api(), callback) }
    }

    fun getHbKefuHost(callback: AsyncBodyCallback) {
        // getHbKefuHost and getCustomServiceNetS3 run the same KefuHostLoader, so both perform the
        // same lookup.
        viewModelScope.launch { KefuHostLoader(api(), callback).load() }
    }

    fun getGaldaLioKefuHost(callback: AsyncBodyCallback) {
        viewModelScope.launch { FetchGaldaLioKefuHostTask(api(), callback) }
    }

    fun getCustomServiceNet(callback: AsyncBodyCallback) {
        viewModelScope.launch { BzyKefuHostTask(api(), callback).run() }
    }

    fun getCustomServiceNetS3(callback: AsyncBodyCallback) {
        viewModelScope.launch { KefuHostLoader(api(), callback).load() }
    }

    /**
     * Runs req (an AES-encrypted text result) and returns it decrypted and parsed, or null on
     * any failure; posts no status.
     */
    suspend fun doAsyncEncodeStrBg(responseType: Class<*>, req: suspend () -> Any?): BaseRsp? =
        coroutineScope { AsyncDecryptParse(this, responseType, req) }
}
