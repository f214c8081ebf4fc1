/*
 * Sends the account requests through the view models the screens use to a local BackendServer, and
 * checks the code in each answer. Before each test a signing certificate is set so AESUtil can
 * give its SHA256 signature. That signature starts the server and, through StandInKeys, yields the
 * API key and IV stored in MainApplication and the register key and IV kept here. answer() runs
 * one request and polls the view model's statusData. It returns the first Success of the wanted
 * type and fails on a Failure of that type or after about ten seconds.
 */
package com.galdalio.clash.net

import android.content.pm.Signature
import android.os.Looper
import com.galdalio.clash.act.ChangePwdViewModel
import com.galdalio.clash.act.ForGetPwdVM
import com.galdalio.clash.act.RegisterAtyVM
import com.galdalio.clash.app.MainApplication
import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.GetSMSCodeRsp
import com.galdalio.clash.net.http.entity.LoginRsp
import com.galdalio.clash.net.http.entity.NormalRspChangePsw
import com.galdalio.clash.net.http.entity.RegisterRsp
import com.galdalio.clash.net.http.entity.SendSmsRsp
import com.galdalio.clash.util.AESUtil
import com.galdalio.clash.vm.SplashAtyVM
import com.google.gson.JsonObject
import com.pelvarel.vpn.core.StandInKeys
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/**
 * The account jobs through the app's HttpApi as the screens call it, against the backend stand-in
 * on a loopback port that MMKV current_host names.
 */
@RunWith(RobolectricTestRunner::class)
class AccountCallsTest {
    private lateinit var backend: BackendServer
    /**
     * Kept per test for registerHex; the API key and IV go to MainApplication instead.
     */
    private lateinit var registerKey: String
    private lateinit var registerIv: String

    @Before
    fun startBackend() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric installs the app unsigned: give it a signing certificate to derive keys from
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("3082".repeat(16)))
        val signature = AESUtil.getSingInfo(app, app.packageName, "SHA256")!![0]!!
        backend = BackendServer.start(signature)
        MMKV.defaultMMKV().encode("current_host", backend.url)
        // what the core hands the app for this certificate (SplashActivity.initApp)
        MainApplication.setKEY2(StandInKeys.apiKey(signature))
        MainApplication.setIV2(StandInKeys.apiIv(signature))
        registerKey = StandInKeys.registerKey(signature)
        registerIv = StandInKeys.registerIv(signature)
    }

    @After
    fun stopBackend() = backend.stop()

    /**
     * The form login sends the name and password in: encrypted with AESUtil.encrypt, then
     * hex-encoded.
     */
    private fun hex(s: String) = AESUtil.byteArrayToHexStr(AESUtil.encrypt(s))

    /** The fields as SplashActivity and RegisterActivity encrypt them with the register key. */
    private fun registerHex(fields: Map<String, String>) = AESUtil.byteArrayToHexStr(
        AESUtil.RegisterEncrypt(JsonObject().apply { fields.forEach { (k, v) -> addProperty(k, v) } }.toString(), registerKey, registerIv))

    /** A login as SplashActivity makes it with saved credentials. */
    private fun login(name: String, password: String) =
        SplashAtyVM().let { vm -> vm.answer(HttpReqType.LOGIN) { vm.login(hex(name), hex(password)) } as LoginRsp }

    /** Runs one request of a view model and returns what it posts for [type] once the answer is in. */
    private fun BaseViewMode.answer(type: HttpReqType, request: () -> Unit): Any? {
        // Remembers the status from before the request, compared by identity, so an older answer
        // still held in statusData is not taken for this one.
        val before = statusData.value
        request()
        // Runs up to 400 rounds of looper idle plus 25 ms. A Success of another type is skipped
        // and polling goes on.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            val status = statusData.value
            if (status !== before) when (status) {
                is HttpStatus.Success -> if (status.reqType == type) return status.rsp
                is HttpStatus.Failure -> if (status.reqType == type) fail("$type failed: ${status.msg}")
                else -> {}
            }
            Thread.sleep(25)
        }
        fail("no answer to $type")
        // JUnit's fail is a Java void method, so Kotlin needs a return after it even though it
        // throws.
        return null
    }

    @Test
    fun trialAccountFromTheDeviceIdLogsInAndHasNoPaidTime() {
        val vm = SplashAtyVM()
        // SplashActivity.doRegisterByEncryption's request
        val trial = mapOf("password" to "123456", "checkPassword" to "123456", "invitationCode" to "182263",
            "clientIp" to "127.0.0.1", "from" to "5", "androidDevice" to "device-1", "pkg" to "com.galdalio.clash")
        // Each call sends the same encrypted trial form, so the second call is a repeat for a
        // device already registered.
        val register = { vm.answer(HttpReqType.REGISTER) { vm.registerByEncryption(mapOf("data" to registerHex(trial))) } as RegisterRsp }
        val first = register()
        // The first registration answers "10000" with the device id as its phone number. The
        // repeat answers "20062".
        assertEquals("10000", first.code)
        assertEquals("device-1", first.data?.phoneNumber)
        assertEquals("20062", register().code)

        // A wrong password answers "20002" and the right one "1000".
        assertEquals("20002", login("device-1", "654321").code)
        val session = login("device-1", "123456")
        assertEquals("1000", session.code)

        // The name and the issued token are saved before checkLogin, which is then expected to
        // answer for this account.
        MMKV.defaultMMKV().encode("remember_username", "device-1")
        MMKV.defaultMMKV().encode("ph_token", session.data?.phToken)
        val user = vm.answer(HttpReqType.CHECK_LOGIN) { vm.checkLogin() } as CheckLoginRsp
        assertEquals(0, user.code)
        // A trial account has no paid time: expired is true and vpnExpireTime is 0.
        assertEquals(true, user.data?.expired)
        assertEquals(0L, user.data?.vpnExpireTime)
        MMKV.defaultMMKV().encode("ph_token", "not-a-token")
        // After the saved token is replaced by an unknown one, the same check answers with a
        // nonzero code.
        assertNotEquals(0, (vm.answer(HttpReqType.CHECK_LOGIN) { vm.checkLogin() } as CheckLoginRsp).code)
    }

    @Test
    fun registersWithTheSmsCodeSentToThePhone() {
        val vm = RegisterAtyVM()
        val phone = "13800000001"
        // The SMS-code answer holds its code as the number 1000, while the register answers hold
        // theirs as strings.
        assertEquals(1000, (vm.answer(HttpReqType.GETSMSCODE) { vm.getSMSCode(phone) } as GetSMSCodeRsp).code)
        // RegisterActivity's form
        val form = mapOf("phoneNumber" to phone, "password" to "secret1", "password_check" to "secret1",
            "invitationCode" to "182263", "from" to "5", "androidDevice" to "device-2")
        val register = { code: String ->
            vm.answer(HttpReqType.BaseREGISTER) { vm.registerBySMSCode(mapOf("data" to registerHex(form + ("smsCode" to code)))) } as RegisterRsp
        }
        // The form with the wrong code "000000" answers "20010".
        assertEquals("20010", register("000000").code)

        // Reads the code the server sent to this phone, as the user would type it.
        val code = backend.accounts.smsCode(phone)!!
        val done = register(code)
        assertEquals("200", done.code)
        assertEquals(phone, done.data?.phoneNumber)
        assertEquals("1000", login(phone, "secret1").code)
        // Reusing the code for a phone that is already registered answers "20062", the same as a
        // repeated trial.
        assertEquals("20062", register(code).code)
    }

    @Test
    fun changesThePasswordOfTheSignedInAccount() {
        backend.accounts.register("alice", "old-pass", null, null)
        MMKV.defaultMMKV().encode("ph_token", login("alice", "old-pass").data?.phToken)
        val vm = ChangePwdViewModel()
        // changePwd takes the name, the new password, then the old one. The token saved above
        // identifies the signed-in account.
        val change = { old: String -> vm.answer(HttpReqType.CHANGE_PWD) { vm.changePwd("alice", "new-pass", old) } as NormalRspChangePsw }
        assertNotEquals(1000, change("guess").code)
        assertEquals(1000, change("old-pass").code)
        assertEquals("20002", login("alice", "old-pass").code)
        assertEquals("1000", login("alice", "new-pass").code)
    }

    @Test
    fun resetsAForgottenPasswordWithTheSmsCode() {
        val phone = "13800000002"
        backend.accounts.register(phone, "old-pass", null, null)
        val vm = ForGetPwdVM()
        assertEquals("1000", (vm.answer(HttpReqType.PwdSMSCode) { vm.phPwdSMSCode(phone) } as SendSmsRsp).code)
        val reset = { code: String ->
            vm.answer(HttpReqType.ChangeForget) { vm.phChangeForget(phone, "new-pass", "new-pass", code) } as SendSmsRsp
        }
        // A wrong code leaves the password unchanged with "20010". The sent code resets it, so
        // only the new password logs in afterwards.
        assertEquals("20010", reset("000000").code)
        assertEquals("1000", reset(backend.accounts.smsCode(phone)!!).code)
        assertEquals("1000", login(phone, "new-pass").code)
        assertEquals("20002", login(phone, "old-pass").code)
    }
}
