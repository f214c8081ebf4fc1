/*
 * Fetches proxy node lists for the node-change screen in two ways. getAirNodes reads the saved
 * token and phone number and hands an AirportNodeFetcher to doAsync under GET_AIRNODES.
 * getNodeOther downloads a subscription URL itself and reads usage figures from the
 * subscription-userinfo header. It then parses the YAML body and turns each entry under "proxies"
 * into a ClashNodeBean for the listener. The methods keep no fields, and each call builds its own
 * HTTP service or client.
 */
package com.galdalio.clash.act

import util.ToastHelper
import app.ui.handlers.AirportNodeFetcher
import com.pelvarel.vpn.common.log.Log
import com.google.gson.Gson
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.entity.ClashNodeBean
import com.galdalio.clash.listener.AsyncCallBackListener
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor
import java.io.IOException
import java.math.BigDecimal
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class ChangeNodeVM : PublicViewMode() {

    fun getAirNodes() {
        // A new service is created on every call. "ph_token" and "remember_username" default to
        // empty strings when nothing is saved, and those empty values go into the params map as
        // they are.
        val mHttpService = NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        val token = ToastHelper.getString("ph_token", "")
        val  username = ToastHelper.getString("remember_username", "")
        val params = mutableMapOf(
            "phToken" to token,
            "phoneNumber" to username
        )
        Log.d("changeNode getAirportNode")
        doAsync(HttpReqType.GET_AIRNODES, AirportNodeFetcher(mHttpService, params))
    }



    /**
     * Blocking call, because execute() runs on the calling thread, so never call it on the Android
     * main thread. Reports through listener.suc, listener.faild (an error status, no
     * subscription-userinfo header, or no "proxies" key) or listener.err (the request, the header
     * or the body failed).
     */
    fun getNodeOther(url : String, listener: AsyncCallBackListener) {
        // A new client is built per call with 10-second connect, read and write timeouts, so a
        // stalled server ends in SocketTimeoutException in one of the catch blocks below.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()

        val request = Request.Builder().url(url).header("User-Agent","ClashforWindows/0.19.23").build()
        try {
            //同步执行请求
            val response: Response  = client.newCall(request).execute()
            // The inner catches cover reading and parsing after execute() has returned, and the
            // outer ones cover execute() itself. Non-IO parse failures land in the inner Exception
            // catch, for example a matching header key with no "=" (index out of bounds) or a body
            // that is empty or not a YAML map (failed cast).
            try {
                response.use {
                    // A response without a subscription-userinfo header goes to faild.
                    if (response.isSuccessful && response.headers["subscription-userinfo"] != null) {
                        val subscription = response.headers["subscription-userinfo"]
                        var upload: Long = 0
                        var download: Long = 0
                        var total: Long = 0
                        var expire: Long = 0
                        // Pairs are split on ";" and matched with contains, so a leading space
                        // such as " download" still matches. Keys are tested in the order upload,
                        // download, total, expire, and the first match wins.
                        if (response.isSuccessful && subscription != null) {
                            // upload=1318833501; download=5023143172; total=53687091200; expire=1695186217
                            subscription.split(";").forEach { pair ->
                                val keyValue = pair.split("=")
                                if (keyValue[0].contains("upload")) {
                                    if (keyValue[1].length > 0) {
                                        // longValueExact throws ArithmeticException on fractions
                                        // or values beyond Long, for example "1.5"; it reaches
                                        // listener.err through the catch below.
                                        upload = BigDecimal(keyValue[1]).longValueExact()
                                    }
                                } else if (keyValue[0].contains("download")) {
                                    if (keyValue[1].length > 0) {
                                        download = BigDecimal(keyValue[1]).longValueExact()
                                    }
                                } else if (keyValue[0].contains("total")) {
                                    if (keyValue[1].length > 0) {
                                        total = BigDecimal(keyValue[1]).longValueExact()
                                    }
                                } else if (keyValue[0].contains("expire")) {
                                    // Expire is parsed as a double and multiplied by 1000, so
                                    // "1700000000" gives 1700000000000. Unlike the other three
                                    // fields, a fraction is accepted here: "1.5" gives 1500.
                                    if (keyValue[1].length > 0) {
                                        if (keyValue[1].length > 0) {
                                            expire = keyValue[1].toDouble()
                                                .times(1000).toLong()
                                        }
                                    }
                                }
                            }
                            // The four values are only logged; nothing below uses them.
                            Log.d("upload==>$upload, download==>$download, total==>$total, expire==>$expire")
                            val body = response.body
                            if (body != null) {
                                val yamlStr = body.string()
                                val yaml = Yaml(SafeConstructor(LoaderOptions()))
                                // SafeConstructor builds only standard YAML types, so the top
                                // level must load as a map and "proxies" as a list. Any other
                                // shape throws a cast exception that the inner catch handles.
                                val yamlData: HashMap<*, *> = yaml.load<Any>(yamlStr) as HashMap<*, *>
                                val proxies = yamlData["proxies"]
                                // A body without a "proxies" key goes to faild, and the response
                                // it passes has already had its body read.
                                if (proxies != null) {
                                    proxies as java.util.ArrayList<*>
                                    val gson = Gson()
                                    val nodeList = java.util.ArrayList<ClashNodeBean>()
                                    for (node in proxies) {
                                        // Each proxy map is turned into JSON and back so Gson can
                                        // fill ClashNodeBean fields by name.
                                        val nodeBean: ClashNodeBean = gson.fromJson(
                                            gson.toJson(node).toString(),
                                            ClashNodeBean::class.java)
                                        nodeList.add(nodeBean)
                                    }
                                    listener.suc(nodeList);
                                } else {
                                    listener.faild(response)
                                }
                            }
                        } else {
                            listener.faild(response)
                        }
                    } else {
                        listener.faild(response)
                    }
                }
            }catch (e: SocketTimeoutException) {
                listener.err("链接超时", e);
                e.printStackTrace()
                Log.d("e==>${e.localizedMessage}")
            } catch (e: Exception) {
                listener.err("请求失败", e);
            }

        }catch (e: SocketTimeoutException) {
            listener.err("链接超时", e);
            e.printStackTrace()
            Log.d("e==>${e.localizedMessage}")
        } catch (e: IOException) {
            listener.err("请求失败", e);
        }

    }

    fun getNodes() {
        val mHttpService = NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        val token = ToastHelper.getString("ph_token", "")
        val  username = ToastHelper.getString("remember_username", "")
        val params = mutableMapOf(
            "phToken" to token,
            "phoneNumber" to username
        )
    }

}
