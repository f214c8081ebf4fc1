/*
 * Runs the app's HTTP layer under Robolectric against an HttpServer on a loopback port that the
 * system picks. The server's single handler logs each request's path and body into requests and
 * answers from the answers map. Each test first maps a path to a status and body, then drives a
 * view model or PublicViewMode and checks what comes back. Replies that are meant to be decrypted
 * are built with encrypted(). Results arrive through LiveData and callbacks, so every test waits
 * with waitFor, which keeps idling the main looper.
 */
package com.galdalio.clash.net

import android.os.Looper
import com.galdalio.clash.app.MainApplication
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.listener.AsyncCallback
import com.galdalio.clash.listener.DownLoadListener
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.AppVersionCheckRsp
import com.galdalio.clash.net.http.entity.LoginRsp
import com.galdalio.clash.util.AESUtil
import com.galdalio.clash.vm.LoginAtyVM
import com.galdalio.clash.vm.SplashAtyVM
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NetLayerTest {

    private lateinit var server: HttpServer
    private val answers = mutableMapOf<String, Pair<Int, String>>()
    private val requests = mutableListOf<String>()

    @Before
    fun setUp() {
        // Set before any AESUtil call in a test, so every test starts from this fixed 16-character
        // key and IV.
        MainApplication.KEY2 = "0123456789abcdef"
        MainApplication.IV2 = "fedcba9876543210"
        // Port 0 lets the system pick a free port, which is read back through server.address; a
        // backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            // The handler runs on the server's own thread, hence the lock; the body is read in
            // full so a test can match, for example, the login JSON.
            synchronized(requests) { requests += path + " " + exchange.requestBody.readBytes().decodeToString() }
            val (code, body) = answers[path] ?: (404 to "")
            val bytes = body.toByteArray()
            // A length of -1 tells HttpExchange there is no body; otherwise the length is sent up
            // front, such as 20000 in the download test.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        MMKV.defaultMMKV().encode("current_host", "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /**
     * Ciphertext as a hex string; the round-trip test checks that it uses only the characters 0-9
     * and A-F.
     */
    private fun encrypted(text: String) = AESUtil.byteArrayToHexStr(AESUtil.encrypt(text))

    /**
     * Polls for up to ten seconds: each round idles the main looper, running posted LiveData and
     * callback work, then sleeps 20 ms; the last check fails the test with timed out.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    @Test
    fun aesRoundTripsThroughHex() {
        val hex = encrypted("https://a.example+https://b.example")
        assertTrue(hex.matches(Regex("[0-9A-F]+")))
        assertEquals("https://a.example+https://b.example", AESUtil.decrypt(hex))
    }

    @Test
    fun doAsyncPostsLoadingThenSuccessOrFailure() {
        answers["/api/user/login"] = 200 to """{"code":"1000","data":{"phToken":"t","userId":"7"}}"""
        val vm = SplashAtyVM()
        val seen = mutableListOf<HttpStatus>()
        vm.statusData.observeForever { seen += it }

        vm.login("user", "pw")
        waitFor { seen.size == 2 }
        assertTrue(seen[0] is HttpStatus.Loading)
        val rsp = (seen[1] as HttpStatus.Success).rsp as LoginRsp
        assertEquals(HttpReqType.LOGIN, seen[1].reqType)
        assertEquals("7", rsp.data?.userId)
        // single() also proves that exactly one request reached the server; the body carries the
        // user name as phoneNumber.
        assertTrue(requests.single().contains("\"phoneNumber\":\"user\""))

        // The same path now answers 500, so the second call must give Loading and then a Failure
        // still tagged LOGIN, bringing seen to four entries.
        answers["/api/user/login"] = 500 to "down"
        vm.login("user", "pw")
        waitFor { seen.size == 4 }
        assertTrue(seen[2] is HttpStatus.Loading)
        assertEquals(HttpReqType.LOGIN, (seen[3] as HttpStatus.Failure).reqType)
    }

    @Test
    fun doAsyncEncodeStrDecryptsAndParsesTheBody() {
        answers["/api/user/checkLogin"] = 200 to
            encrypted("""{"code":0,"msg":"ok","data":{"expired":false,"vpnExpireTime":1700000000000}}""")
        val vm = LoginAtyVM()
        val seen = mutableListOf<HttpStatus>()
        vm.getStatusData().observeForever { seen += it }

        vm.checkLogin()
        waitFor { seen.size == 2 }
        val rsp = (seen[1] as HttpStatus.Success).rsp as CheckLoginRsp
        assertEquals(0, rsp.code)
        assertEquals(1700000000000L, rsp.data?.vpnExpireTime)

        // Plain text that is not hex ciphertext must end as a Failure rather than an exception.
        answers["/api/user/checkLogin"] = 200 to "not cipher text"
        vm.checkLogin()
        waitFor { seen.size == 4 }
        assertTrue(seen[3] is HttpStatus.Failure)
    }

    @Test
    fun hostListIsDecryptedIntoFirstAndRouterHosts() {
        // The host list is one encrypted string joined by +: the first entry becomes first_host
        // and all entries form the router_host set.
        answers["/hosts/default"] = 200 to encrypted("https://one.example+https://two.example")
        var result = ""
        PublicViewMode().getHost(object : AsyncCallback {
            override suspend fun suc() { result = "suc" }
            override fun err() { result = "err" }
        })
        waitFor { result.isNotEmpty() }
        assertEquals("suc", result)
        assertEquals("https://one.example", MMKV.defaultMMKV().decodeString("first_host"))
        assertEquals(setOf("https://one.example", "https://two.example"), MMKV.defaultMMKV().decodeStringSet("router_host"))
    }

    @Test
    fun encodeStrServiceDecryptsEntityAnswers() {
        answers["/api/app/upgrade"] = 200 to encrypted("""{"code":200,"message":"ok"}""")
        val vm = SplashAtyVM()
        val seen = mutableListOf<HttpStatus>()
        vm.statusData.observeForever { seen += it }

        vm.appCheck()
        waitFor { seen.size == 2 }
        assertEquals(200, ((seen[1] as HttpStatus.Success).rsp as AppVersionCheckRsp).code)
    }

    @Test
    fun downloadFileSavesTheBodyAndReportsProgress() {
        // With 20000 bytes, the size check proves the whole body was saved, and the last progress
        // report must be 100.
        answers["/files/app.apk"] = 200 to "x".repeat(20000)
        var path: String? = null
        val percents = mutableListOf<Int>()
        SplashAtyVM().downLoadFile("http://127.0.0.1:${server.address.port}/files/app.apk", object : DownLoadListener {
            override fun error(msg: String) { path = "error $msg" }
            override fun finish(tempPath: String) { path = tempPath }
            // Progress may be reported from another thread, so percents is also read under the
            // same lock at the end.
            override fun loading(progress: Int) { synchronized(percents) { percents += progress } }
        })
        waitFor { path != null }
        assertEquals(20000L, File(path!!).length())
        assertEquals(100, synchronized(percents) { percents.last() })
    }
}
