/*
 * Gathers the main screen's server calls. Most methods read phToken and the phone number through
 * ToastHelper.getString, build a string map, and pass a call object with an HttpReqType to the
 * inherited doAsync or doAsyncEncodeStr. appStopStatus and appUpStatus also send a Gson-built JSON
 * body holding a connection id. getNodeOther works differently: it fetches a subscription URL
 * directly with OkHttp on the calling thread, reads the subscription-userinfo header, parses the
 * YAML proxies list, and reports through an AsyncCallBackListener. heartBeatTimer and
 * heartBeatTask are state shared by startHeartBeat and stopHeartBeat.
 */
package com.galdalio.clash.vm

import android.os.Build
import app.http.calls.AppStartupStatusRequest
import app.http.calls.AppStopStatusRequest
import app.http.calls.AppUpStatusRequest
import app.http.calls.AppUpgradeRequest
import app.http.calls.CheckLoginFromMainRequest
import app.http.calls.GetActivityRequest
import app.http.calls.GetAirportNodeRequest
import app.http.calls.GetExpiryDaysRequest
import app.http.calls.HeartbeatCall
import app.http.calls.NoticeAndUpdateRequest
import app.http.calls.RunningNoticeRequest
import app.http.calls.PhOrderListRequest
import app.http.calls.SelectNodeInfoRequest
import app.http.calls.UploadParamsCall
import app.http.calls.VipSignCall
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.PageInfo
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.entity.ClashNodeBean
import com.galdalio.clash.entity.Node
import com.galdalio.clash.listener.AsyncCallBackListener
import com.galdalio.clash.listener.DownLoadListener
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService
import com.galdalio.clash.net.http.entity.HeartBeatRsp
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor
import util.ToastHelper
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

class MainAtyVM : PublicViewMode() {

    /**
     * Null until startHeartBeat creates it, and set back to null by stopHeartBeat so that a later
     * start builds a fresh Timer.
     */
    var heartBeatTimer:Timer?=null
    var heartBeatTask:TimerTask?=null

    fun appCheck() {

        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")


        // Same payload as SplashAtyVM.appCheck, with versionNo, versionType and invitationCode
        // fixed as literals.
        val params = mutableMapOf(
            "phToken" to phToken,
            "phoneNumber" to phoneNumber,
            "versionNo" to "1110",
            "versionType" to "1",
            "invitationCode" to "182263"
        )

        // Only the logged copy drops phToken; the map sent with the request still has it.
        com.pelvarel.vpn.common.log.Log.d("appCheck==>${params - "phToken"}")
        doAsync(HttpReqType.App_VERION_CHECK) { AppUpgradeRequest(apiService, params) }
    }

    fun appStartupStatus() {
        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)

        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")


        val params = mutableMapOf(
            "phToken" to phToken,
            "phoneNumber" to phoneNumber,
        )

        // Logged under the appCheck label, with the token removed from the printed copy.
        com.pelvarel.vpn.common.log.Log.d("appCheck==>${params - "phToken"}")
        doAsync(HttpReqType.AppStartupStatus) { AppStartupStatusRequest(apiService,params) }
    }

    fun appStopStatus(connectId: Int) {
        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)

        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")


        val params = mutableMapOf(
            "phToken" to phToken,
            "phoneNumber" to phoneNumber,
        )

        // The id goes in a JSON body, so connectId 42 gives {"id":42}, while the token and phone
        // travel in the separate map.
        val idBody = HashMap<String,Int>()
        idBody.put("id",connectId)
        val jsonString = Gson().toJson(idBody)

        // toRequestBody encodes the text with the charset named in the media type, here UTF-8.
        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaType())

        doAsync(HttpReqType.AppStopStatus) { AppStopStatusRequest(apiService,params,requestBody) }
    }

    fun appUpStatus(connectId:Int) {
        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)

        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")


        val params = mutableMapOf(
            "phToken" to phToken,
            "phoneNumber" to phoneNumber,
        )

        // Builds the same {"id":connectId} body as appStopStatus; only the HttpReqType and the
        // call class differ.
        val idBody = HashMap<String,Int>()
        idBody.put("id",connectId)
        val jsonString = Gson().toJson(idBody)

        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaType())

        doAsync(HttpReqType.AppUpStatus) { AppUpStatusRequest(apiService,params,requestBody) }
    }

    fun checkLogin(){

        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")

        val params = mutableMapOf("phToken" to phToken,"phoneNumber" to phoneNumber)

        // Uses the main-screen call class under the same CHECK_LOGIN type that LoginAtyVM and
        // SplashAtyVM use.
        doAsyncEncodeStr<CheckLoginRsp>(HttpReqType.CHECK_LOGIN, CheckLoginRsp::class.java) { CheckLoginFromMainRequest(apiService,params) }
    }

    /**
     * 下载文件
     */
    fun downLoadFile(url:String,downLoadListener:DownLoadListener){
        // Passes url and listener straight to NetService.downloadFile; no HttpReqType or parameter
        // map is involved.
        NetService.instances.downloadFile(url,downLoadListener)
    }

    fun getActivity() {
        val apiService =
            NetService.instances.createHttps(HttpApi::class.java)

        val phoneNumber= ToastHelper.getString("remember_username","")
        val phToken = ToastHelper.getString("ph_token","")

        // Always asks for page 1 with five HOME-module entries. getExpensesRecord, by contrast,
        // takes its page from PageInfo.
        val params = hashMapOf<String, String>(
            "phoneNumber" to phoneNumber,
            "phToken" to phToken,
            "pageNum" to "1",
            "pageSize" to "5",
            "clientTypeArray" to "1",
            "moduleType" to "HOME"
        )

        doAsync(HttpReqType.GetActivity) { GetActivityRequest(apiService, params) }
    }
    fun getAirNodes() {
        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")

        // blocked and version are fixed strings sent with every node request.
        val params = mutableMapOf(
            "phToken" to phToken,
            "phoneNumber" to phoneNumber,
            "blocked" to "blocked",
            "version" to "1110"
        )
        com.pelvarel.vpn.common.log.Log.d("new main getAirportNode")

        doAsync(HttpReqType.GET_AIRNODES) { GetAirportNodeRequest(apiService,params) }
    }

    fun getExpensesRecord(page:PageInfo) {
        val apiService =
            NetService.instances.createHttps(HttpApi::class.java)

        val phoneNumber = ToastHelper.getString("remember_username","")
        val phToken = ToastHelper.getString("ph_token","")
        // user_id is read from the default MMKV rather than through ToastHelper. If no value is
        // stored, the !! throws NullPointerException before any request is built.
        val userId = MMKV.defaultMMKV().decodeString("user_id")!!

        // PageInfo.page is sent as the pageno string, so page 3 sends pageno=3 with five rows per
        // page.
        val params = hashMapOf<String, String>("phoneNumber" to phoneNumber,
            "userId" to userId,
            "phToken" to phToken,
            "pageno" to page.page.toString(),
            "pageSize" to "5")


        doAsync(HttpReqType.EXPENSES_RECORD) { PhOrderListRequest(apiService, params) }
    }


    fun getExpiryDays() {

        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")

        val params = mutableMapOf(
            "phToken" to phToken,
            "phoneNumber" to phoneNumber,
        )

        com.pelvarel.vpn.common.log.Log.d("new main getAirportNode")

        doAsync(HttpReqType.ExpiryDays) { GetExpiryDaysRequest(apiService, params) }
    }
    /**
     * Fetches a subscription synchronously with execute(), so it blocks the calling thread and
     * must run off the Android main thread. A network failure, a bad header part, a failed cast or
     * a YAML error reaches listener.err; an error status, a missing subscription-userinfo header or
     * a body without proxies reaches listener.faild.
     */
    fun getNodeOther(url:String,listener: AsyncCallBackListener) {

        com.pelvarel.vpn.common.log.Log.d("get_Node_Other start")
        // A fresh OkHttpClient with default settings is built on every call.
        val client = OkHttpClient()
        val response :Response
        try {
            // execute() blocks until the response headers arrive. Any exception lands in this
            // catch, which calls listener.err and returns before the parsing stage.
            response = client.newCall(
                Request.Builder()
                    .url(url)
                    .header("User-Agent", "ClashforWindows/0.19.23")
                    .build()
            ).execute()
        }catch (e:Exception){
            e.printStackTrace()
            com.pelvarel.vpn.common.log.Log.d("e==>"+e.localizedMessage)
            listener.err("请求失败", e)
            return
        }

        try {
            // use closes the response, and with it the body, when the block ends or throws, so the
            // outer catch still runs after the close.
            response.use {
                // Without the subscription-userinfo header the body is never parsed and the
                // listener hears faild.
                if (response.isSuccessful && response.headers.get("subscription-userinfo") != null){
                    val subscriptionUserinfo = response.headers.get("subscription-userinfo")
                    if (response.isSuccessful && subscriptionUserinfo != null){
                        // A header such as upload=1024; download=2048; total=10240; expire=10
                        // splits into four parts. The leading spaces stay in the names, but
                        // contains still matches them, giving upload 1024, download 2048, total
                        // 10240 and expire 10000. Any key that is absent leaves its value at 0.
                        val userInfoParts = subscriptionUserinfo.split(";")
                        var upload : Long = 0
                        var download : Long = 0
                        var total : Long = 0
                        var expire : Long =0
                        userInfoParts.forEach {
                            // A part with no '=' makes keyValue[1] throw, and the outer catch then
                            // reports it to listener.err.
                            val keyValue = it.split("=")
                            // The && short-circuits, so keyValue[1] is read only when the name
                            // matches one of the keys. An empty part after a trailing ';' matches
                            // none and is skipped. Branches are tried in order, so a name
                            // containing two keys takes the first match.
                            if (keyValue[0].contains("upload") && keyValue[1].isNotEmpty()){
                                // longValueExact throws ArithmeticException for a fractional value
                                // such as 1.5 but accepts 1.0. BigDecimal throws
                                // NumberFormatException for text that is not a number. Either
                                // exception goes to listener.err.
                                upload = BigDecimal(keyValue[1]).longValueExact()
                            } else if (keyValue[0].contains("download") && keyValue[1].isNotEmpty()){
                                download = BigDecimal(keyValue[1]).longValueExact()
                            } else if (keyValue[0].contains("total") && keyValue[1].isNotEmpty()){
                                total = BigDecimal(keyValue[1]).longValueExact()
                            } else if (keyValue[0].contains("expire") && keyValue[1].isNotEmpty()){
                                if (keyValue[1].isNotEmpty()){
                                    // Unlike the other fields, expire accepts fractions: it is
                                    // multiplied by 1000 and truncated, so 12.5 becomes 12500.
                                    expire = (keyValue[1].toDouble()*1000).toLong() //等价于 ((double)keyValue[1]) *1000
                                }
                            }
                        }

                        // The four parsed values are only logged here; they are never passed to
                        // the listener.
                        com.pelvarel.vpn.common.log.Log.d("upload==>"+upload+", download==>"+download+", total==>"+total+", expire==>"+expire)
                        val body = response.body
                        if (body != null) {
                            // string() reads the whole body into memory and can be called only
                            // once per response.
                            val source: String = body.string()
                            // SafeConstructor builds only standard Java types, so a YAML mapping
                            // becomes a map and a sequence becomes a list. A root that is not a
                            // mapping makes the cast below throw ClassCastException, which is
                            // reported to listener.err.
                            val yaml = Yaml(SafeConstructor(LoaderOptions()))
                            val map = yaml.load<Any>(source) as HashMap<String, Any>
                            // With no proxies key, faild is called instead of suc.
                            val proxies = map["proxies"] as ArrayList<*>?
                            proxies?.also {
                                // A proxies list that is present but empty still reaches suc, as
                                // an empty list.
                                val  gson = Gson()
                                val nodes = mutableListOf<ClashNodeBean>()
                                it.forEach {

                                    // Each proxy map is written back to JSON so Gson can bind it
                                    // to ClashNodeBean by field name.
                                    val jsModel: String = gson.toJson(it)
                                    val nodeModel: ClashNodeBean? = gson.fromJson(jsModel, ClashNodeBean::class.java)
                                    // If Gson turns an entry into null, for example a YAML null
                                    // item, the !! throws and the whole fetch goes to listener.err
                                    // with no partial list.
                                    nodes.add(nodeModel!!)
                                }
                                // suc receives the nodes in the same order as the YAML proxies.
                                listener.suc(nodes)
                            } ?: listener.faild(response)
                        }
                    }else{
                        listener.faild(response)
                    }
                }else{
                    listener.faild(response)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            com.pelvarel.vpn.common.log.Log.d("e==>"+e.localizedMessage)
            listener.err("请求失败", e)
        }
    }

    fun getNoticeInfo() {
        val apiService =
            NetService.instances.createHttps(HttpApi::class.java)

        // userId here comes from ToastHelper.getString under user_id, not from MMKV as in
        // getExpensesRecord.
        val userId = ToastHelper.getString("user_id","")
        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")

        val params = mutableMapOf("userId" to userId,"phoneNumber" to phoneNumber
            ,"phToken" to phToken,"osType" to "1")

        doAsync(HttpReqType.PHDOWNLOADURL) { NoticeAndUpdateRequest(apiService, params) }
    }

    fun getRuningNoticeInfo() {
        val apiService =
            NetService.instances.createHttps(HttpApi::class.java)

        val userId = ToastHelper.getString("user_id","")
        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")

        // Sends the same fields as getNoticeInfo plus actType Running, under a different
        // HttpReqType and call class.
        val params = mutableMapOf("userId" to userId,"phoneNumber" to phoneNumber
            ,"phToken" to phToken,"actType" to "Running","osType" to "1")

        doAsync(HttpReqType.GetRuningNotice) { RunningNoticeRequest(apiService, params) }
    }
    fun getSelectNodeInfo(){
        val apiService =
            NetService.instances.createHttps(HttpApi::class.java)
        // No parameters are built; the call object receives only the service.
        doAsync(HttpReqType.SelectNode) { SelectNodeInfoRequest(apiService) }
    }
    fun getUploadParameters() {
        val apiService =
            NetService.instances.createHttps(HttpApi::class.java)

        val phoneNumber = ToastHelper.getString("remember_username","")
        val phToken = ToastHelper.getString("ph_token","")

        val params = hashMapOf<String, String>("phoneNumber" to phoneNumber,
            "phToken" to phToken)

        // The call object is created here, before doAsync runs, whereas the lambda forms leave its
        // creation to doAsync.
        doAsync(HttpReqType.UploadParameters, UploadParamsCall(apiService, params))
    }

    /**
     * 开始心跳
     */
    fun startHeartBeat(){
        // A new Timer and task are built only while no timer exists.
        if (heartBeatTimer == null){
            heartBeatTimer = Timer()
            // run executes on the Timer's own background thread. Each tick reads the token, phone
            // number and current_node afresh, so a login or node change is picked up at the next
            // beat.
            heartBeatTask = object:TimerTask(){
                override fun run() {
                    Logger.d("心跳")
                    val apiService = NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
                    // If current_node decodes to null, currentNode?.id.toString() sends the text
                    // null as selectNodeId; a node with id 7 sends 7.
                    val currentNode = MMKV.defaultMMKV().decodeParcelable("current_node", Node::class.java)
                    val phToken = ToastHelper.getString("ph_token","")
                    val phoneNumber = ToastHelper.getString("remember_username","")

                    val params: MutableMap<String, String> = HashMap()
                    params["phToken"] = phToken //用户令牌
                    params["phoneNumber"] = phoneNumber //用户电话
                    params["channelId"] = "182263"
                    params["plat"] = "Android"
                    params["ver"] = "1110"
                    // platver, br and md are taken from android.os.Build on the device sending the
                    // beat.
                    params["platver"] = Build.VERSION.RELEASE
                    params["br"] = Build.BRAND
                    params["selectNodeId"] = currentNode?.id.toString() //服务器选择的节点id
                    params["md"] = Build.PRODUCT

                    // The heartbeat passes its call object directly, with HeartBeatRsp as the
                    // typed response class.
                    doAsyncEncodeStr<HeartBeatRsp>(
                        HttpReqType.HEARTBEAT,
                        HeartBeatRsp::class.java,
                        HeartbeatCall(apiService, params)
                    )
                }
            }
        }
        // Timer.schedule with a period runs at a fixed delay. The first beat fires 100000 ms (100
        // s) after this call, and each later beat is timed 600000 ms (10 min) from when the
        // previous one actually ran.
        heartBeatTimer?.schedule(heartBeatTask!!,100000L,600000L)
    }

    /**
     * stop心跳
     */
    fun stopHeartBeat() {
        // cancel discards every scheduled task, and a cancelled Timer cannot schedule again, so
        // the field is cleared to let startHeartBeat build a new one.
        heartBeatTimer?.cancel()
        heartBeatTimer = null

        // A cancelled TimerTask cannot be scheduled again either, so it is cleared as well.
        heartBeatTask?.cancel()
        heartBeatTask = null
    }

    fun vipSign() {

        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")
        val params = mutableMapOf(
            "phToken" to phToken,
            "phoneNumber" to phoneNumber,
        )

        // Only the token and phone number are sent. As in getUploadParameters, the call object is
        // built before doAsync is invoked.
        doAsync(HttpReqType.VIPSIGN, VipSignCall(apiService,params))
    }

}
