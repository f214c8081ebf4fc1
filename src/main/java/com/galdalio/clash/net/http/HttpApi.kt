/*
 * Declares the backend endpoints as suspend Retrofit calls, grouped into account, app, status and
 * node, order, payment and host lookups. Each call suspends until its body is converted, and
 * throws on a non-2xx status or on a body that fails to convert. Retrofit tries NetService's
 * String converter first, so every String result arrives as raw text whichever factory built the
 * proxy; other result types go through the factory the caller chose. Request maps are serialised
 * to JSON by Gson, which drops entries whose value is null.
 */
package com.galdalio.clash.net.http

import com.galdalio.clash.net.http.entity.AppDataInfoRsp
import com.galdalio.clash.net.http.entity.AppShareInfoRsp
import com.galdalio.clash.net.http.entity.AppStartupStatus
import com.galdalio.clash.net.http.entity.AppStopStatus
import com.galdalio.clash.net.http.entity.AppVersionCheckRsp
import com.galdalio.clash.net.http.entity.BiLaiNormalRsp
import com.galdalio.clash.net.http.entity.BiLaiPayStatusRsp
import com.galdalio.clash.net.http.entity.ExpensesRecordRsp
import com.galdalio.clash.net.http.entity.GetActivityRsp
import com.galdalio.clash.net.http.entity.GetSMSCodeRsp
import com.galdalio.clash.net.http.entity.LoginRsp
import com.galdalio.clash.net.http.entity.NormalMessageRsp
import com.galdalio.clash.net.http.entity.NormalRsp
import com.galdalio.clash.net.http.entity.NormalRspChangePsw
import com.galdalio.clash.net.http.entity.PayRsp
import com.galdalio.clash.net.http.entity.PhDownloadUrlRsp
import com.galdalio.clash.net.http.entity.QRPayStatusRsp
import com.galdalio.clash.net.http.entity.RechargeInfoRsp
import com.galdalio.clash.net.http.entity.RegisterRsp
import com.galdalio.clash.net.http.entity.SendSmsRsp
import com.galdalio.clash.net.http.entity.StartingBeans
import com.galdalio.clash.net.http.entity.SubscriptionRsp
import com.galdalio.clash.net.http.entity.UploadParamData
import com.galdalio.clash.net.http.entity.VipSignRsp
import com.galdalio.clash.net.http.entity.YZMBeans
import com.galdalio.clash.entity.PayUploadParamData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The backend's REST calls. Paths are relative to the base URL NetService takes from MMKV
 * "current_host". A map argument goes out as the JSON request body of a POST; where a call also
 * takes a [RequestBody], the map goes out as request headers.
 *
 * Responses are JSON, except:
 * - a call made through NetService.createHttpsEncodeStr gets its whole body AES-encrypted (AESUtil:
 *   AES/CBC/PKCS5Padding, key MainApplication.KEY2 and IV MainApplication.IV2 as UTF-8 bytes, the
 *   cipher text written as hex): the service decrypts it before parsing, and hands a `String`
 *   result on still encrypted, for the caller to decrypt (checkLogin, heartbeat, getDomain through
 *   doAsyncEncodeStr / doAsyncEncodeStrBg). These are checkLogin, heartbeat, getDomain,
 *   appUpgrade, upgradeVersion, appStartupStatus, appStopStatus, appUpStatus, getAirportNode,
 *   getExpiryDays and vipSign;
 * - the host lists (hosts/...) are AES-encrypted text: '+'-separated base URLs;
 * - the kefu and register hosts are plain text (one URL).
 */
interface HttpApi {

    // Account
    @POST("api/user/login")
    suspend fun login(@Body params: Map<String, @JvmSuppressWildcards Any?>): LoginRsp

    @POST("api/user/checkLogin")
    suspend fun checkLogin(@Body params: Map<String, @JvmSuppressWildcards Any?>): String

    @POST("api/user/register")
    suspend fun register(@Body params: Map<String, @JvmSuppressWildcards Any?>): RegisterRsp

    @POST("api/user/registerByEncryption")
    suspend fun registerByEncryption(@Body params: Map<String, @JvmSuppressWildcards Any?>): RegisterRsp

    /**
     * A prebuilt RequestBody is sent byte for byte with its own content type and never passes
     * through Gson, so the caller picks and encodes the format; registerBySMSCode and postErrLog
     * work the same way.
     */
    @POST("api/user/encryptionRegister")
    suspend fun encryptionRegister(@Body body: RequestBody): RegisterRsp

    @POST("api/user/registerBySMSCode")
    suspend fun registerBySMSCode(@Body body: RequestBody): RegisterRsp

    /**
     * GetSMSCodeRsp carries an Int code, so success is the number 1000, unlike the String "1000"
     * used by LoginRsp and NormalRsp.
     */
    @POST("api/user/smsCode")
    suspend fun appDataSMSCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): GetSMSCodeRsp

    /**
     * Shares GetSMSCodeRsp with appDataSMSCode, so one success test serves both.
     */
    @POST("api/user/alter")
    suspend fun appDataAlter(@Body params: Map<String, @JvmSuppressWildcards Any?>): GetSMSCodeRsp

    /**
     * NormalRspChangePsw also uses an Int code; a missing code parses as null and never equals
     * 1000.
     */
    @POST("api/user/changePwd")
    suspend fun changePwd(@Body params: Map<String, @JvmSuppressWildcards Any?>): NormalRspChangePsw

    @POST("api/user/pwdSmsCode")
    suspend fun phPwdSMSCode(@Body params: Map<String, @JvmSuppressWildcards Any?>): SendSmsRsp

    @POST("api/user/changeForget")
    suspend fun phChangeForget(@Body params: Map<String, @JvmSuppressWildcards Any?>): SendSmsRsp

    // App, version, notices
    @POST("api/app/upgrade")
    suspend fun appUpgrade(@Body params: Map<String, @JvmSuppressWildcards Any?>): AppVersionCheckRsp

    @POST("api/app/version")
    suspend fun upgradeVersion(@Body params: Map<String, @JvmSuppressWildcards Any?>): AppVersionCheckRsp

    @GET("api/app/splashBg")
    suspend fun splashBg(): StartingBeans

    /**
     * A missing registerVerify reads as false: every YZMBeans parameter has a default, so Kotlin
     * emits a no-argument constructor and Gson uses it.
     */
    @GET("api/app/yzm")
    suspend fun yzm(): YZMBeans

    @POST("api/app/shareInfo")
    suspend fun appShareInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): AppShareInfoRsp

    /**
     * PhDownloadUrlRsp.code is a non-null Int defaulting to 0, so a body without a code reads as 0
     * and never as the success value 1000.
     */
    @POST("api/app/notice")
    suspend fun noticeAndUpdate(@Body params: Map<String, @JvmSuppressWildcards Any?>): PhDownloadUrlRsp

    @POST("api/app/uploadParameters")
    suspend fun getUploadParameters(@Body params: Map<String, @JvmSuppressWildcards Any?>): UploadParamData

    @POST("api/app/errLog")
    suspend fun postErrLog(@Body body: RequestBody): NormalRsp

    @POST("api/app/activity")
    suspend fun getActivity(@Body params: Map<String, @JvmSuppressWildcards Any?>): GetActivityRsp

    // Connection status and nodes
    @POST("api/status/startup")
    suspend fun appStartupStatus(@Body params: Map<String, @JvmSuppressWildcards Any?>): AppStartupStatus

    /**
     * Here the map becomes request headers. Each value is sent through toString, and a null value
     * makes Retrofit throw IllegalArgumentException before anything is sent; appUpStatus and
     * getPayClientSecret take headers the same way.
     */
    @POST("api/status/stop")
    suspend fun appStopStatus(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @Body body: RequestBody): AppStopStatus

    @POST("api/status/up")
    suspend fun appUpStatus(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @Body body: RequestBody): AppStopStatus

    @POST("api/status/heartbeat")
    suspend fun heartbeat(@Body params: Map<String, @JvmSuppressWildcards Any?>): String

    /**
     * channelId fills the {channelId} segment and is URL-encoded, so a '/' inside it goes out as
     * %2F and does not add a path level.
     */
    @GET("api/node/select/{channelId}")
    suspend fun selectNodeInfo(@Path("channelId") channelId: String): NormalRsp

    @POST("api/node/airport")
    suspend fun getAirportNode(@Body params: Map<String, @JvmSuppressWildcards Any?>): SubscriptionRsp

    @POST("api/user/appDataInfo")
    suspend fun appDataInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): AppDataInfoRsp

    @POST("api/user/zfbWithdraw")
    suspend fun zfbWithdraw(@Body params: Map<String, @JvmSuppressWildcards Any?>): NormalMessageRsp

    /**
     * The answer is a NormalRsp, so the value arrives as text in data and the caller must parse
     * it; success is the String "1000".
     */
    @POST("api/user/expiryDays")
    suspend fun getExpiryDays(@Body params: Map<String, @JvmSuppressWildcards Any?>): NormalRsp

    @POST("api/user/vipSign")
    suspend fun vipSign(@Body params: Map<String, @JvmSuppressWildcards Any?>): VipSignRsp

    /**
     * Shares ExpensesRecordRsp with getExpensesRecord, so one parsing path serves both lists.
     */
    @POST("api/order/list")
    suspend fun phOrderList(@Body params: Map<String, @JvmSuppressWildcards Any?>): ExpensesRecordRsp

    @POST("api/order/expensesRecord")
    suspend fun getExpensesRecord(@Body params: Map<String, @JvmSuppressWildcards Any?>): ExpensesRecordRsp

    @GET("api/app/domain")
    suspend fun getDomain(): String

    // Payments
    @POST("api/pay/rechargeInfo")
    suspend fun phRechargeInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): RechargeInfoRsp

    /**
     * phPay and orderPayment both return PayRsp; check its String code "1000" before reading the
     * Trade in data.
     */
    @POST("api/pay/pay")
    suspend fun phPay(@Body params: Map<String, @JvmSuppressWildcards Any?>): PayRsp

    @POST("api/pay/orderPayment")
    suspend fun orderPayment(@Body params: Map<String, @JvmSuppressWildcards Any?>): PayRsp

    @POST("api/pay/pointCardSurplus")
    suspend fun getPointCardSurplus(@Body params: Map<String, @JvmSuppressWildcards Any?>): NormalRsp

    @POST("api/pay/pointCardPay")
    suspend fun appPcPointCardPay(@Body params: Map<String, @JvmSuppressWildcards Any?>): NormalMessageRsp

    /**
     * QRPayStatusRsp uses an Int code, while pcPayStatus below answers with NormalMessageRsp's
     * String code, so these two polls cannot share one success test.
     */
    @POST("api/pay/qrPayStatus")
    suspend fun appQRPayStatus(@Body params: Map<String, @JvmSuppressWildcards Any?>): QRPayStatusRsp

    @POST("api/pay/pcPayStatus")
    suspend fun pcPayStatus(@Body params: Map<String, @JvmSuppressWildcards Any?>): NormalMessageRsp

    @POST("api/pay/bilaiPay")
    suspend fun bilaiPay(@Body params: Map<String, @JvmSuppressWildcards Any?>): BiLaiNormalRsp

    @POST("api/pay/bilaiWebPay")
    suspend fun bilaiWebPay(@Body params: Map<String, @JvmSuppressWildcards Any?>): BiLaiNormalRsp

    @POST("api/pay/bilaiPayStatus")
    suspend fun biLaiPayStatus(@Body params: Map<String, @JvmSuppressWildcards Any?>): BiLaiPayStatusRsp

    @POST("api/pay/clientSecret")
    suspend fun getPayClientSecret(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>, @Body body: RequestBody): PayUploadParamData

    // Host discovery (AES-encrypted '+'-separated host lists)
    @GET("hosts/default")
    suspend fun getBzyHostDef(): String?

    @GET("hosts/aws")
    suspend fun getBzyHostAWS(): String?

    @GET("hosts/github")
    suspend fun getBzyHostGithub(): String?

    // Customer-service and register hosts (plain text)
    @GET("hosts/kefu")
    suspend fun getBzyKefuHost(): String

    /**
     * Gives the same plain-text host reply as getBzyKefuHost; the kefu variants differ only in the
     * last path segment.
     */
    @GET("hosts/kefu/hb")
    suspend fun hbGetBzyKefuHost(): String

    @GET("hosts/kefu/galdalio")
    suspend fun getGaldaLioKefuHost(): String

    @GET("hosts/kefu/yunti")
    suspend fun getYunTiKefuHost(): String

    @GET("hosts/kefu/taizi")
    suspend fun getTaiZiKefuHost(): String

    /**
     * Declared String, while the host-list calls above are String?; the same String converter
     * reads both, so each gets the body text.
     */
    @GET("hosts/register")
    suspend fun getBzyRegister(): String

    @GET("hosts/register/yunti")
    suspend fun getYuntiRegister(): String

    @GET("hosts/register/ym")
    suspend fun getYmRegister(): String

    @GET("hosts/register/tz")
    suspend fun getTzRegister(): String

    /**
     * The numeric segment is a literal part of the path, not a parameter, so each such variant
     * needs its own method.
     */
    @GET("hosts/register/tz/182269")
    suspend fun getTz182269Register(): String

    @GET("hosts/register/tz/182308")
    suspend fun getTz182308Register(): String
}
