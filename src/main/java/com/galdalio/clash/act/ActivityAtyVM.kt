/*
 * Builds the form parameters for the activity list request from stored login values and runs it
 * through doAsync under HttpReqType.GetActivity, so the result reaches the screen's http
 * callbacks. The paged overload takes its page number from PageInfo. The other overload always
 * asks for page 1 with moduleType "home" and uses fetchActivity.
 */
package com.galdalio.clash.act

import app.ui.handlers.fetchActivity
import app.ui.handlers.ActivityFetchLambda
import util.ToastHelper
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService

class ActivityAtyVM : PublicViewMode(){
    fun getActivity(mPageInfo: PageInfo) {
        val req = HashMap<String, String>()
        val httpService = NetService.instances.createHttps(HttpApi::class.java)
        req["phoneNumber"] = ToastHelper.getString("remember_username", "")
        req["phToken"] = ToastHelper.getString("ph_token", "")
        req["pageNum"] = mPageInfo.page.toString()
        // ActivityActivity treats a page with fewer than 5 rows as the last one, so this size and
        // that check must stay equal.
        req["pageSize"] = "5"
        req["clientTypeArray"] = "1"
        doAsync(
            HttpReqType.GetActivity,
            { ActivityFetchLambda(httpService, req).invoke() }
        )
    }
    fun getActivity() {
        val req = HashMap<String, String>()
        val httpService = NetService.instances.createHttps(HttpApi::class.java)
        req["phoneNumber"] = ToastHelper.getString("remember_username", "")
        req["phToken"] = ToastHelper.getString("ph_token", "")
        req["pageNum"] = "1"
        req["pageSize"] = "5"
        req["clientTypeArray"] = "1"
        req["moduleType"] = "home"
        doAsync(
            HttpReqType.GetActivity,
            { fetchActivity(httpService, req) }
        )
    }
}
