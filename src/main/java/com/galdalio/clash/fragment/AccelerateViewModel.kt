/*
 * Builds requests for the accelerate screen and hands them to doAsync, each tagged with its own
 * HttpReqType. appCheck, appStartupStatus, appStopStatus, appUpStatus and getAirNodes each read
 * the stored token and phone number into a params map, create an HttpApi through NetService and
 * wrap both in a request object. appStopStatus and appUpStatus also post a JSON body carrying an
 * id. get_Node_Other works apart from doAsync: it fetches a subscription URL with OkHttp, parses
 * its usage header and the YAML proxies list into ClashNodeBean items, and reports through an
 * AsyncCallBackListener.
 */
package com.galdalio.clash.fragment

import util.ToastHelper
import app.request.AirportNodeRequest
import app.request.StartupStatusRequest
import app.request.StopStatusRequest
import app.request.UpStatusRequest
import app.request.UpgradeCheckRequest
import com.pelvarel.vpn.common.log.Log
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.entity.ClashNodeBean
import com.galdalio.clash.listener.AsyncCallBackListener
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor

class AccelerateViewModel : PublicViewMode() {

    /**
     * 检查更新
     */
    fun appCheck() {
        val httpsApi = NetService.getInstances().createHttpsEncodeStr(HttpApi::class.java)
        // Token and phone number come from the keys ph_token and remember_username, the same two
        // keys the other request methods in this class read.
        val token = ToastHelper.getString("ph_token", "")
        val username = ToastHelper.getString("remember_username", "")
        val params = mutableMapOf<String, Any>()
        params["phToken"] = token
        params["phoneNumber"] = username
        // Both version fields are constants in code rather than values read from the installed
        // package.
        params["versionNo"] = "1110"
        params["versionType"] = "1"
        // Subtracting the key yields a copy without phToken, so the token stays out of the log
        // while params still carries it to the request.
        Log.d("appCheck==>${params - "phToken"}")
        doAsync(
            reqType = HttpReqType.App_VERION_CHECK,
            req = UpgradeCheckRequest(httpsApi, params = params)
        )

    }

    fun appStartupStatus() {
        val httpsApi = NetService.getInstances().createHttpsEncodeStr(HttpApi::class.java)
        val token = ToastHelper.getString("ph_token", "")
        val username = ToastHelper.getString("remember_username", "")
        val params = mutableMapOf<String, Any>()
        params["phToken"] = token
        params["phoneNumber"] = username
        Log.d("appCheck==>${params - "phToken"}")
        doAsync(
            reqType = HttpReqType.AppStartupStatus,
            req = StartupStatusRequest(httpsApi, params = params)
        )
    }

    /**
     * The id travels in a JSON body rather than in params: for addId 7 the body is {"id":7}, and
     * the token and phone number still go as params.
     */
    fun appStopStatus(addId: Int) {
        val httpsApi = NetService.getInstances().createHttpsEncodeStr(HttpApi::class.java)
        val token = ToastHelper.getString("ph_token", "")
        val username = ToastHelper.getString("remember_username", "")
        val params = mutableMapOf<String, Any>()
        params["phToken"] = token
        params["phoneNumber"] = username
        val body = hashMapOf("id" to addId)
        val postBody = Gson().toJson(body)
        val requestBody = postBody.toRequestBody("application/json; charset=utf-8".toMediaType())
        doAsync(
            reqType = HttpReqType.AppStopStatus,
            req = StopStatusRequest(httpsApi, params = params, requestBody = requestBody)
        )
    }

    /**
     * Same shape as appStopStatus, differing only in the HttpReqType and the request class that
     * carries the body.
     */
    fun appUpStatus(addId: Int) {
        val httpsApi = NetService.getInstances().createHttpsEncodeStr(HttpApi::class.java)
        val token = ToastHelper.getString("ph_token", "")
        val username = ToastHelper.getString("remember_username", "")
        val params = mutableMapOf<String, Any>()
        params["phToken"] = token
        params["phoneNumber"] = username
        val body = hashMapOf("id" to addId)
        val postBody = Gson().toJson(body)
        val requestBody = postBody.toRequestBody("application/json; charset=utf-8".toMediaType())
        doAsync(
            reqType = HttpReqType.AppUpStatus,
            req = UpStatusRequest(httpsApi, params = params, requestBody = requestBody)
        )
    }

    fun getAirNodes() {
        val httpsApi = NetService.getInstances().createHttpsEncodeStr(HttpApi::class.java)
        val token = ToastHelper.getString("ph_token", "")
        val username = ToastHelper.getString("remember_username", "")
        val params = mutableMapOf<String, Any>()
        params["phToken"] = token
        params["phoneNumber"] = username
        Log.d("acc getAirportNode")
        doAsync(
            reqType = HttpReqType.GET_AIRNODES,
            req = AirportNodeRequest(httpsApi, params = params)
        )
    }

    fun getNodes() {
        val httpsApi = NetService.getInstances().createHttpsEncodeStr(HttpApi::class.java)
        val token = MMKV.defaultMMKV().decodeString("ph_token")
        val username = MMKV.defaultMMKV().decodeString("remember_username")
        val params = mutableMapOf<String, Any?>()
        params["phToken"] = token
        params["phoneNumber"] = username
    }


    /**
     * listener:数据回调参数
     */
    suspend fun get_Node_Other(
        url: String,
        listener: AsyncCallBackListener
    ) {
        Log.d("get_Node_Other start")
        // A fresh client is made per call. execute() below blocks the calling thread and this
        // suspend function does not switch dispatcher itself, so on Android the caller must
        // already be off the main thread.
        val client = OkHttpClient()

        try {
            // The request carries a fixed User-Agent header, and only a successful reply that
            // includes a subscription-userinfo header is parsed further.
            val request = Request.Builder().url(url)
                .header("User-Agent", "ClashforWindows/0.19.23")
                .build()
            // use closes the response on every exit, including the early returns after faild.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful || response.headers["subscription-userinfo"] == null) {
                    // A non-2xx status or a missing header ends here: faild gets the response, and
                    // the body is never read.
                    listener.faild(response)
                    return
                }
                var upload: Long = 0
                var download: Long = 0
                var total: Long = 0
                var expire: Long = 0
                val subscriptionUserinfo = response.headers["subscription-userinfo"]
                if (response.isSuccessful && subscriptionUserinfo != null) {
                    // The header holds key=value pairs split on ";", e.g. "upload=10; download=20;
                    // total=100; expire=5" gives 10, 20, 100 and 5000. Keys match by contains, so
                    // spaces before a key are tolerated. A pair without "=", or a value that isn't
                    // a whole number in Long range, throws, and the catch below reports it to
                    // listener.err.
                    val userInfoList = subscriptionUserinfo.split(";")
                    for (userInfo in userInfoList) {
                        val keyValue = userInfo.split("=")
                        val key = keyValue[0]
                        if (key.contains("upload") && keyValue[1].isNotEmpty()) {
                            upload = keyValue[1].toBigDecimal().longValueExact()
                        } else if (key.contains("download") && keyValue[1].isNotEmpty()) {
                            download = keyValue[1].toBigDecimal().longValueExact()
                        } else if (key.contains("total") && keyValue[1].isNotEmpty()) {
                            total = keyValue[1].toBigDecimal().longValueExact()
                        } else if (key.contains("expire") && keyValue[1].isNotEmpty()) {
                            if (keyValue[1].isNotEmpty()) {
                                // Unlike the other three keys, expire goes through Double, so a
                                // fractional value is accepted: "1.5" gives 1500, and any
                                // remainder is truncated toward zero.
                                expire = (keyValue[1].toDouble() * 1000).toLong()
                            }
                        }
                    }
                    // These four values are only written to the log, and the listener is given
                    // just the node list.
                    Log.d("upload==>$upload, download==>$download, total==>$total, expire==>$expire")

                    // If the body is null, neither suc nor faild is called.
                    response.body?.let { body ->
                        val yml = body.string()
                        // SafeConstructor builds only plain Java types and returns a mapping as a
                        // LinkedHashMap, which passes this cast. A top-level list or scalar fails
                        // the cast, and an empty document loads as null and fails it too; both
                        // throw into the catch below.
                        val config = Yaml(SafeConstructor()).load<Any>(yml) as HashMap<String, Any>
                        config["proxies"]?.let { proxies ->
                            val proxyList = proxies as ArrayList<Map<String, Any>>
                            val gson = Gson()
                            val items: ArrayList<ClashNodeBean> = ArrayList()
                            // Each proxy map is turned into JSON and back so Gson fills
                            // ClashNodeBean by key name.
                            proxyList.forEach {
                                items.add(
                                    gson.fromJson(
                                        gson.toJson(it).toString(),
                                        ClashNodeBean::class.java
                                    )
                                )
                            }
                            // suc runs only when the YAML has a proxies key. Otherwise the
                            // listener hears faild.
                            listener.suc(items)
                        } ?: listener.faild(response)
                    }
                } else {
                    listener.faild(response)
                    return
                }

            }
        } catch (e: Exception) {
            // Network, parse and cast errors are logged and reported to listener.err.
            e.printStackTrace()
            Log.d("e==>${e.localizedMessage}")
            // Because suc and faild run inside the try, an exception thrown by either callback
            // also lands here and triggers err after it.
            listener.err("请求失败", e)
        }

    }
}
