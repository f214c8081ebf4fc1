/*
 * Requests the app's share info for a phone number. The number and the stored ph_token go through
 * the shared HTTPS service, and doAsync tags the request as APPSHAREINFO.
 */
package com.galdalio.clash.act

import app.ui.handlers.appShareInfoRequest
import com.tencent.mmkv.MMKV
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService

class ShareAtyVM: PublicViewMode() {
    fun share(phone: String){
        val api = NetService.instances.createHttps(HttpApi::class.java)
        // A missing token is sent as an empty string rather than null.
        val token = MMKV.defaultMMKV().decodeString("ph_token", "")
        doAsync(HttpReqType.APPSHAREINFO) { appShareInfoRequest(api, mutableMapOf(
            "phoneNumber" to phone,
            "phToken" to token
        )) }
    }
}
