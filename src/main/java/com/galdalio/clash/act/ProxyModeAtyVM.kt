/*
 * Downloads a subscription document with a blocking OkHttp call and reports the outcome through
 * AsyncCallBackListener. suc receives the parsed proxies, faild receives an unusable response, and
 * err receives any thrown exception. The subscription-userinfo header is required; its numeric
 * fields are parsed and logged before the body is read. The body is parsed as YAML, and each entry
 * under proxies becomes a ClashNodeBean through a Gson round trip.
 */
package com.galdalio.clash.act

import com.pelvarel.vpn.common.log.Log
import com.google.gson.Gson
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.entity.ClashNodeBean
import com.galdalio.clash.listener.AsyncCallBackListener

import java.math.BigDecimal

import okhttp3.OkHttpClient
import okhttp3.Request

import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor

class ProxyModeAtyVM : PublicViewMode() {

    /**
     * 获取节点列表
     */
    fun getNodeOther(url: String, listener: AsyncCallBackListener) {
        Log.d("getNodeOther start")
        val client = OkHttpClient()
        val request: Request?
        try {
            // Every request sends a fixed User-Agent value. A malformed url throws here and
            // reaches the outer catch.
            request = Request.Builder().url(url).header("User-Agent", "ClashforWindows/0.19.23")
                .build()
            val call = client.newCall(request)
            // use closes the response on every exit. Because use is inline, the return inside it
            // returns from getNodeOther.
            call.execute().use { response ->

                if (!response.isSuccessful || response.headers["subscription-userinfo"] == null) {

                    // Both a non-2xx status and a missing subscription-userinfo header go to
                    // faild, not err.
                    listener.faild(response)
                    return
                }
                try {
                    val userinfo = response.headers["subscription-userinfo"]
                    if (response.isSuccessful && userinfo != null) {
                        var upload: Long = 0
                        var download: Long = 0
                        var total: Long = 0
                        var expire: Long = 0
                        // Header format is key=value pairs split by ";". contains() tolerates the
                        // leading space left on each key. A pair without "=" throws on keyValue[1] and
                        // ends parsing with listener.err.
                        val pairs = userinfo.split(";")
                        for (pair in pairs) {
                            val keyValue: List<String> = pair.split("=")
                            if (keyValue[0]
                                    .contains("upload") && keyValue[1].isNotEmpty()
                            ) upload =
                                BigDecimal(keyValue[1]).longValueExact() else if (keyValue[0]
                                    .contains("download") && keyValue[1].isNotEmpty()
                            ) download =
                                BigDecimal(keyValue[1]).longValueExact() else if (keyValue[0]
                                    .contains("total") && keyValue[1].isNotEmpty()
                            ) total =
                                BigDecimal(keyValue[1]).longValueExact() else if (keyValue[0]
                                    .contains("expire") && keyValue[1].isNotEmpty()
                            ) {
                                // expire is scaled from seconds to milliseconds, so expire=2.5
                                // gives 2500.
                                expire = (keyValue[1].toDouble() * 1000).toLong()
                            }
                        }
                        Log.d("upload==>$upload, download==>$download, total==>$total, expire==>$expire")

                        val body = response.body
                        if (body != null) {
                            val yamlStr = body.string()

                            //将字符串转为Map对象
                            val yaml: Yaml = Yaml(SafeConstructor(LoaderOptions()))
                            // A document whose top level is not a mapping fails this cast, which
                            // is caught below and sent to err.
                            val map: Map<*, *> =
                                yaml.load<Any>(yamlStr) as Map<*, *>
                            //收集所有节点数据
                            val obj = map["proxies"]
                            // Without a proxies key the listener hears faild.
                            if (obj != null) {
                                // SnakeYAML loads a sequence as an ArrayList, and any other type
                                // under proxies throws here and goes to err.
                                obj as ArrayList<*>
                                //获取gson对象
                                val gson = Gson()
                                //建立结果集对象
                                val list: MutableList<ClashNodeBean> = ArrayList()
                                for (proxy in obj) {
                                    val proxyMap = proxy as Map<*, *>
                                    // Gson maps the YAML keys onto ClashNodeBean fields through a
                                    // JSON string rather than by direct conversion.
                                    val json = gson.toJson(proxyMap)
                                    //将json转为JavaBean
                                    val pojo = gson.fromJson(json.toString(), ClashNodeBean::class.java)
                                    //将转换后的pojo对象放入到结果集
                                    list.add(pojo)
                                }


                                listener.suc(list)
                            } else {
                                listener.faild(response)
                            }
                        }

                    } else {
                        listener.faild(response)
                    }

                } catch (e: Exception) {
                    println(e)
                    Log.d("e==>${e.localizedMessage}")
                    // Any parse or conversion exception gets the same "请求失败" message, with the
                    // exception attached.
                    listener.err("请求失败", e)
                }


            }
        } catch (e: Exception) {
            println(e)
            Log.d("e==>${e.localizedMessage}")
            // Network and URL failures are reported the same way as parse failures inside the
            // response block.
            listener.err("请求失败", e)
        }


    }


}
