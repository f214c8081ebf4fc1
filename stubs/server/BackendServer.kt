/*
 * Stand-in for the app's own backend (the service behind com.galdalio.clash.net.http.HttpApi),
 * which cannot be had here. A plain JDK HTTP server on a free loopback port that does the work
 * behind each HttpApi call the app makes: accounts and sessions (Accounts), SMS codes (kept for
 * tests instead of sent), host lists naming this server, app settings, the Clash subscription
 * (ClashProfile), recharge orders that stay unpaid (Billing) and cash-reward withdrawals.
 *
 * AES: answers and credentials the app decrypts/encrypts use the keys the VPN core's stand-in
 * hands the app (StandInKeys), derived from the app's signing-certificate digest. Whoever starts
 * the server passes that digest, read the way the app reads it:
 * AESUtil.getSingInfo(context, "com.galdalio.clash", "SHA256")[0].
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelvarel.vpn.core.StandInKeys
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class BackendServer(val signature: String) {

    /** One request: its path, and every parameter sent in the query, the JSON body or a header (@HeaderMap). */
    class Req(val path: String, val body: String, private val params: Map<String, String>, private val headers: Map<String, String>) {
        operator fun get(name: String): String? = params[name] ?: headers[name.lowercase()]
        fun str(name: String) = this[name].orEmpty()
    }

    class Answer(val status: Int, val body: String, val type: String = "application/json; charset=utf-8", val headers: Map<String, String> = emptyMap())

    private val gson = Gson()
    private val api = AesHex(StandInKeys.apiKey(signature), StandInKeys.apiIv(signature))
    private val registration = AesHex(StandInKeys.registerKey(signature), StandInKeys.registerIv(signature))

    val accounts = Accounts()
    val billing = Billing(accounts)

    // Settings a test or the start command may change.
    /** Minutes a daily VIP sign-in grants: none unless a test sets them (gifted time is not the stand-in's to hand out). */
    @Volatile var signGiftMinutes = 0
    /** Whether registration asks for the captcha first (the yzm switch). */
    @Volatile var captchaRequired = false
    /** The newer version offered by the version check, none by default. */
    @Volatile var update: Update? = null
    /** Whether the upload credentials handed out may write to the log bucket (a test refuses uploads by clearing it). */
    @Volatile var logUploads = true
    /** The running notice shown on the home screen; empty hides it. */
    @Volatile var notice = ""
    /** The latest notice the settings tab shows, and the client's download address beside it. */
    @Volatile var latestNotice = ""
    @Volatile var downloadUrl = ""
    /** Splash background image URL; none by default. */
    @Volatile var splashImage: String? = null
    /** The share text; the share link is built per account. */
    @Volatile var shareText = "邀请好友一起使用，注册即可领取签到时长"
    /** Proxy pattern of the domain list (0: proxy all but the list, else proxy only the list) and its domains. */
    @Volatile var proxyPattern = 1
    val domains = mutableListOf<String>()
    val nodes = mutableListOf(ClashNode("本地节点 01", 20801), ClashNode("本地节点 02", 20802), ClashNode("本地节点 03", 20803))
    val activities = mutableListOf<Activity>()
    val errorLogs = mutableListOf<String>()
    /** Accepted connection reports in arrival order: "startup ID", "up ID", "stop ID". */
    val statusReports: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    class Update(val versionPath: String, val illustrate: String, val force: Boolean)
    class Activity(val id: Int, val title: String, val content: String, val awardDay: Int, val redirectLink: String, val copyContent: String)

    private var http: HttpServer? = null
    private val connectionIds = AtomicInteger(0)
    private val connections = ConcurrentHashMap<Int, Account>()

    /** Base URL, e.g. http://127.0.0.1:PORT; set once started. */
    lateinit var url: String
        private set

    /** Starts on a free loopback port and returns the base URL (no trailing slash). */
    @Synchronized
    fun start(): String {
        http?.let { return url }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { serve(it) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        server.start()
        http = server
        url = "http://127.0.0.1:${server.address.port}"
        return url
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun serve(exchange: HttpExchange) {
        val answer = try {
            val req = read(exchange)
            val route = routes[req.path] ?: when {
                req.path.startsWith(SELECT_NODE) -> handler("selectNodeInfo")
                req.path.startsWith("/pay/") -> ::payPage
                else -> null
            }
            if (route == null) Answer(404, json("code" to 404, "message" to "no such call: ${req.path}")) else route(req)
        } catch (e: Exception) {
            Answer(500, json("code" to 500, "message" to (e.message ?: e.javaClass.simpleName)))
        }
        val bytes = answer.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", answer.type)
        answer.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun read(exchange: HttpExchange): Req {
        val body = exchange.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }
        val params = HashMap<String, String>()
        exchange.requestURI.rawQuery?.let { params.putAll(query(it)) }
        if (body.trimStart().startsWith("{")) JsonParser.parseString(body).asJsonObject.entrySet().forEach { (k, v) ->
            params[k] = if (v.isJsonPrimitive) v.asString else v.toString()
        }
        val headers = exchange.requestHeaders.entries.associate { (k, v) -> k.lowercase() to v.first() }
        return Req(exchange.requestURI.path, body, params, headers)
    }

    private fun query(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) URLDecoder.decode(it, "UTF-8") to "" else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
    }

    private fun json(vararg pairs: Pair<String, Any?>): String = gson.toJson(linkedMapOf(*pairs))
    private fun ok(vararg pairs: Pair<String, Any?>) = Answer(200, json(*pairs))
    private fun text(s: String) = Answer(200, s, "text/plain; charset=utf-8")

    /** Same session checks for every signed-in call: the token and, when sent, the phone number. */
    private fun session(req: Req): Outcome = accounts.byToken(req["phToken"], req["phoneNumber"])

    // ---- accounts ----

    private fun registerPlain(req: Req): Answer =
        registered(accounts.register(req.str("phoneNumber"), req.str("password"), req["checkPassword"], req["androidDevice"]), "200")

    /** Trial registration by device id: body {"data": hex of the registration-key ciphertext}. */
    private fun registerEncrypted(req: Req): Answer {
        val fields = unseal(req) ?: return registered(Outcome(BAD_REQUEST, "数据无法解密"), "")
        if (captchaRequired && fields["captchaVerifyParam"]?.asString.isNullOrEmpty()) {
            return registered(Outcome(CAPTCHA_NEEDED, "请先完成人机验证"), "")
        }
        val device = fields["androidDevice"]?.asString.orEmpty()
        val name = fields["phoneNumber"]?.asString ?: device
        return registered(accounts.register(name, fields["password"]?.asString.orEmpty(), fields["checkPassword"]?.asString, device), "10000")
    }

    /** Registration with an SMS code: body {"data": hex of the registration-key ciphertext}. */
    private fun registerBySmsCode(req: Req): Answer {
        val fields = unseal(req) ?: return registered(Outcome(BAD_REQUEST, "数据无法解密"), "")
        val outcome = accounts.registerWithCode(
            fields["phoneNumber"]?.asString.orEmpty(), fields["password"]?.asString.orEmpty(),
            fields["password_check"]?.asString, fields["smsCode"]?.asString, fields["androidDevice"]?.asString,
        )
        return registered(outcome, "200")
    }

    private fun unseal(req: Req): JsonObject? = runCatching {
        JsonParser.parseString(registration.decrypt(req.str("data"))).asJsonObject
    }.getOrNull()

    private fun registered(outcome: Outcome, okCode: String): Answer {
        val a = outcome.account
        val data = a?.let { mapOf("phoneNumber" to it.name, "userid" to it.userId, "validityPeriod" to validity(it)) }
        return ok("code" to if (outcome.ok) okCode else outcome.code.toString(), "message" to outcome.message, "data" to data, "userid" to a?.userId)
    }

    /** Login with AES-hex phone number and password (API key). */
    private fun login(req: Req): Answer {
        val name = runCatching { api.decrypt(req.str("phoneNumber")) }.getOrNull()
        val password = runCatching { api.decrypt(req.str("password")) }.getOrNull()
        if (name == null || password == null) return ok("code" to BAD_REQUEST.toString(), "message" to "账号或密码格式错误")
        val outcome = accounts.login(name, password)
        val a = outcome.account
        if (!outcome.ok || a == null) return ok("code" to outcome.code.toString(), "message" to outcome.message)
        return ok("code" to "1000", "message" to outcome.message,
            "data" to mapOf("vpnToken" to a.vpnToken, "phToken" to a.phToken, "userId" to a.userId, "phoneNumber" to a.name))
    }

    private fun checkLogin(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code, "msg" to s.message)
        return ok("code" to 0, "msg" to "success", "data" to userData(a))
    }

    private fun userData(a: Account) = linkedMapOf(
        "identifier" to a.userId,
        "nickname" to a.name,
        "mobilePhone" to a.bound,
        "expired" to a.expired(),
        "vpnExpireTime" to a.expireAt,
        "needBuy" to a.expired(),
        "openVpn" to !a.expired(),
        "vpnServerToken" to a.vpnToken,
        "userCommand" to a.userId,
        "logSwitch" to "0",
        "isPerfect" to (a.bound != null),
    )

    private fun changePwd(req: Req): Answer {
        val outcome = accounts.changePassword(req["phToken"], req.str("phoneNumber"), req.str("oldPassword"), req.str("newPassword"))
        return ok("code" to if (outcome.ok) 1000 else outcome.code, "message" to outcome.message)
    }

    private fun smsCode(req: Req): Answer = coded(accounts.sendCode(req.str("phoneNumber")))

    private fun resetCode(req: Req): Answer = coded(accounts.sendResetCode(req.str("phoneNumber")), "1000")

    private fun resetPassword(req: Req): Answer =
        coded(accounts.resetPassword(req.str("phoneNumber"), req.str("newPassword"), req["checkPassword"], req["SMSCode"]), "1000")

    private fun bind(req: Req): Answer =
        coded(accounts.bind(req["phToken"], req["vpnAccount"], req.str("phoneNumber"), req["SMSCode"]))

    /** code 1000 or the error code, as a number or, where the app's entity reads it so, as text. */
    private fun coded(outcome: Outcome, okCode: Any = 1000) =
        ok("code" to if (outcome.ok) okCode else if (okCode is String) outcome.code.toString() else outcome.code, "message" to outcome.message)

    // ---- time ----

    private fun vipSign(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        val outcome = accounts.signIn(a, signGiftMinutes)
        if (!outcome.ok) return ok("code" to outcome.code.toString(), "message" to outcome.message)
        return ok("code" to "1000", "message" to outcome.message, "data" to mapOf("signGiftmins" to signGiftMinutes.toString()))
    }

    private fun expiryDays(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        val left = ((a.expireAt - System.currentTimeMillis()).coerceAtLeast(0) + 86_399_999L) / 86_400_000L
        return ok("code" to "1000", "message" to "success", "data" to left.toString())
    }

    private fun validity(a: Account) =
        if (a.expireAt == 0L) "" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(a.expireAt))

    // ---- hosts ----

    /** The host list the app decrypts: '+'-separated hosts, here two addresses of this server. */
    private fun hostList(req: Req) = text(api.encrypt("$url+${url.replace("127.0.0.1", "localhost")}"))

    private fun hostPlain(req: Req) = text(url)

    /** The customer-service address: the app appends "&app_account=…" to it, so it carries its query. */
    private fun kefuHost(req: Req) = text("$url$KEFU?from=app")

    private fun kefuPage(req: Req) = Answer(200, "<html><body>客服：${req.str("app_account")}</body></html>", "text/html; charset=utf-8")

    // ---- app ----

    private fun versionCheck(req: Req): Answer {
        val u = update ?: return ok("code" to 200, "message" to "已是最新版本", "data" to mapOf("isUpgrade" to false, "isForce" to false))
        return ok("code" to 200, "message" to "有新版本",
            "data" to mapOf("isUpgrade" to true, "isForce" to u.force, "versionPath" to u.versionPath, "illustrate" to u.illustrate))
    }

    private fun splashBg(req: Req) = ok("code" to "1000", "message" to "success",
        "data" to mapOf("exist" to (splashImage != null), "img" to splashImage))

    private fun captcha(req: Req) = ok("code" to 200, "message" to "success", "registerVerify" to captchaRequired)

    private fun notice(req: Req): Answer {
        val s = session(req)
        if (s.account == null) return ok("code" to s.code, "message" to s.message)
        if (req["actType"] == "Running") return ok("code" to 1000, "message" to "success", "data" to mapOf("notice" to notice))
        return ok("code" to 1000, "message" to "success", "data" to mapOf("notice" to latestNotice, "downloadUrl" to downloadUrl))
    }

    private fun shareInfo(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code, "message" to s.message)
        return ok("code" to 1000, "message" to "success", "data" to mapOf("shareInfo" to shareText, "shareUrl" to "$url/share?code=${a.userId}"))
    }

    private fun page(req: Req, number: String): Pair<Int, Int> =
        (req[number]?.toIntOrNull() ?: 1).coerceAtLeast(1) to (req["pageSize"]?.toIntOrNull() ?: 10).coerceIn(1, 100)

    private fun <T> List<T>.page(p: Pair<Int, Int>): List<T> = drop((p.first - 1) * p.second).take(p.second)

    private fun activityList(req: Req): Answer {
        val s = session(req)
        if (s.account == null) return ok("code" to s.code, "message" to s.message)
        val list = synchronized(activities) { activities.toList() }.page(page(req, "pageNum")).map {
            linkedMapOf("id" to it.id, "title" to it.title, "content" to it.content, "awardDay" to it.awardDay, "vipRule" to 0,
                "status" to 1, "redirectLink" to it.redirectLink, "copyContent" to it.copyContent, "clientType" to "1",
                "clientTypeArray" to listOf("1"), "startTime" to null, "endTime" to null, "createTime" to "")
        }
        return ok("code" to 200, "message" to "success", "data" to mapOf("data" to mapOf("list" to list)))
    }

    private fun expensesRecord(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val list = billing.paidOrders(a).page(page(req, "pageno")).map {
            linkedMapOf("id" to it.outTradeNo.hashCode(), "orderNumber" to it.outTradeNo, "rechargeDate" to format.format(Date(it.paidAt)),
                "payType" to it.payType.toIntOrNull(), "rechargeDays" to it.rechargeDays, "rechargeMoney" to it.totalFee,
                "actuallyPaid" to it.totalFee, "rechargeValidity" to validity(a), "rechargeMins" to it.rechargeDays * 1440)
        }
        return ok("code" to "1000", "message" to "success", "data" to mapOf("expensesRecords" to list))
    }

    private fun heartbeat(req: Req): Answer {
        val s = session(req)
        if (s.account == null) return ok("code" to s.code, "message" to s.message)
        return ok("code" to 1000, "message" to "success")
    }

    /** The VPN was switched on: a new connection id for the account; none while it has no time left. */
    private fun startup(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        if (a.expired()) return ok("code" to "20050", "message" to "会员已到期")
        val id = connectionIds.incrementAndGet()
        connections[id] = a
        statusReports.add("startup $id")
        return ok("code" to "1000", "message" to "success", "data" to mapOf("id" to id))
    }

    private fun stopped(req: Req) = connection(req, "stop") { connections.remove(it) }

    private fun still(req: Req) = connection(req, "up") { }

    /** A connection's stop or still-up report: body {"id": n}, an open connection of the account. */
    private fun connection(req: Req, report: String, change: (Int) -> Unit): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        val id = req["id"]?.toDoubleOrNull()?.toInt()
        if (id == null || connections[id] !== a) return ok("code" to BAD_REQUEST.toString(), "message" to "连接不存在")
        change(id)
        statusReports.add("$report $id")
        return ok("code" to "1000", "message" to "success", "data" to mapOf("id" to id))
    }

    /** Temporary credentials for the log bucket from the OSS stand-in's STS, allowed to write while [logUploads] holds. */
    private fun uploadParameters(req: Req): Answer {
        val s = session(req)
        if (s.account == null) return ok("code" to s.code, "message" to s.message)
        val c = OssServer.start().issue(logUploads)
        return ok("code" to 1000, "message" to "success", "data" to mapOf("credentials" to
            mapOf("accessKeyId" to c.accessKeyId, "accessKeySecret" to c.accessKeySecret, "securityToken" to c.securityToken)))
    }

    private fun errorLog(req: Req): Answer {
        synchronized(errorLogs) { errorLogs.add(req.body) }
        return ok("code" to "1000", "message" to "success")
    }

    private fun domainList(req: Req) = ok("code" to 1000, "message" to "success",
        "data" to mapOf("proxyPattern" to proxyPattern, "domain" to synchronized(domains) { domains.toList() }))

    /** The node a channel starts on: the first of the list. */
    private fun selectNode(req: Req) = ok("code" to "1000", "message" to "success",
        "data" to synchronized(nodes) { nodes.firstOrNull()?.name })

    // ---- nodes ----

    /** The subscription address of the signed-in account, whatever its time (the app and [startup] enforce the expiry). */
    private fun airportNode(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "msg" to s.message)
        return ok("code" to "1000", "msg" to "success", "data" to "$url$SUBSCRIBE?token=${a.vpnToken}")
    }

    /** The Clash subscription itself, with the account's expiry in its user info. */
    private fun subscribe(req: Req): Answer {
        val a = accounts.byVpnToken(req["token"]) ?: return Answer(403, "invalid token", "text/plain; charset=utf-8")
        val yaml = ClashProfile.yaml(synchronized(nodes) { nodes.toList() }, a.vpnToken)
        return Answer(200, yaml, "text/yaml; charset=utf-8",
            mapOf("subscription-userinfo" to "upload=0; download=0; total=0; expire=${a.expireAt / 1000}"))
    }

    // ---- payments (every order stays unpaid) ----

    private fun rechargeInfo(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        val grades = billing.plans.map {
            linkedMapOf("id" to it.id, "name" to it.name, "amount" to it.amount, "days" to it.days, "giftDay" to it.giftDay)
        }
        return ok("code" to "1000", "message" to "success", "data" to linkedMapOf("gradeList" to grades, "customizedProduct" to "VPN",
            "id" to 1, "templateId" to 1, "userId" to a.userId, "firstPayGiftDay" to "0", "notFirstPayGiftDay" to "0", "giftDayNum" to "0"))
    }

    private fun newOrder(req: Req, a: Account): Order =
        billing.create(a, req["totalFee"] ?: "0", req["rechargeDays"]?.toIntOrNull() ?: 0, req["payType"] ?: "", req["outTradeNo"])

    private fun pay(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        val o = newOrder(req, a)
        return ok("code" to "1000", "message" to "订单已生成，等待支付", "data" to linkedMapOf("payUrl" to "$url/pay/${o.outTradeNo}",
            "totalFee" to o.totalFee, "outTradeNo" to o.outTradeNo, "rechargeDays" to o.rechargeDays.toString(), "userId" to a.userId, "payModel" to 0))
    }

    private fun biLaiPay(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        val o = newOrder(req, a)
        return ok("code" to "1000", "message" to "订单已生成，等待支付", "data" to "$url/pay/${o.outTradeNo}")
    }

    /** Paying a plan from the account's point cards; a card code to redeem is never one held here. */
    private fun pointCardPay(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        if (req["cardCode"] == null && billing.payWithPoints(a, req.str("totalFee"), req["rechargeDays"]?.toIntOrNull() ?: 0))
            return ok("code" to "1000", "message" to "支付成功")
        return ok("code" to "20040", "message" to "点卡余额不足")
    }

    // ---- cash reward ----

    private fun appDataInfo(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code, "message" to s.message)
        return ok("code" to 1000, "message" to "success", "data" to mapOf("canRewardAmount" to a.cashReward.toPlainString()))
    }

    private fun zfbWithdraw(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        val o = accounts.withdraw(a, req.str("alipayAccount"), req.str("amount"))
        return ok("code" to if (o.ok) "1000" else o.code.toString(), "message" to o.message)
    }

    private fun pointCardSurplus(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code.toString(), "message" to s.message)
        return ok("code" to "1000", "message" to "success", "data" to billing.points(a).toString())
    }

    /** Card payments need the card provider, which is not here: no client secret. */
    private fun clientSecret(req: Req): Answer {
        val s = session(req)
        if (s.account == null) return ok("code" to s.code, "message" to s.message)
        return ok("code" to 1000, "message" to "暂无可用的支付通道", "data" to null)
    }

    /** Status of an order: 1000 once paid, else 1001 (unpaid). */
    private fun payStatus(req: Req): Answer {
        val s = session(req)
        val a = s.account ?: return ok("code" to s.code, "message" to s.message)
        val o = billing.order(req["outTradeNo"])
        val paid = o != null && o.account === a && o.paid
        return ok("code" to if (paid) 1000 else 1001, "message" to if (paid) "支付成功" else "订单未支付")
    }

    private fun payPage(req: Req): Answer {
        val o = billing.order(req.path.substringAfterLast('/'))
            ?: return Answer(404, "<html><body>订单不存在</body></html>", "text/html; charset=utf-8")
        return Answer(200, "<html><body>订单 ${o.outTradeNo}：${o.totalFee} 元，${if (o.paid) "已支付" else "未支付"}</body></html>", "text/html; charset=utf-8")
    }

    private val routes: Map<String, (Req) -> Answer> by lazy {
        val m = HashMap<String, (Req) -> Answer>()
        HTTP_API_PATHS.forEach { (path, call) ->
            val work = handler(call)
            m[path] = if (call in ENCRYPTED) { req -> work(req).let { Answer(it.status, api.encrypt(it.body), "text/plain; charset=utf-8") } } else work
        }
        m[SUBSCRIBE] = ::subscribe
        m[KEFU] = ::kefuPage
        m
    }

    /** The work behind each HttpApi method, by the method's name. */
    private fun handler(call: String): (Req) -> Answer = when (call) {
        "register" -> ::registerPlain
        "encryptionRegister", "registerByEncryption" -> ::registerEncrypted
        "registerBySMSCode" -> ::registerBySmsCode
        "login" -> ::login
        "checkLogin" -> ::checkLogin
        "changePwd" -> ::changePwd
        "appDataSMSCode" -> ::smsCode
        "appDataAlter" -> ::bind
        "phPwdSMSCode" -> ::resetCode
        "phChangeForget" -> ::resetPassword
        "vipSign" -> ::vipSign
        "getExpiryDays" -> ::expiryDays
        "getBzyHostDef", "getBzyHostAWS", "getBzyHostGithub" -> ::hostList
        "getBzyKefuHost", "hbGetBzyKefuHost", "getGaldaLioKefuHost", "getYunTiKefuHost", "getTaiZiKefuHost" -> ::kefuHost
        "getBzyRegister", "getYuntiRegister", "getYmRegister", "getTzRegister", "getTz182269Register", "getTz182308Register" -> ::hostPlain
        "appUpgrade", "upgradeVersion" -> ::versionCheck
        "splashBg" -> ::splashBg
        "yzm" -> ::captcha
        "noticeAndUpdate" -> ::notice
        "appShareInfo" -> ::shareInfo
        "getActivity" -> ::activityList
        "getExpensesRecord", "phOrderList" -> ::expensesRecord
        "heartbeat" -> ::heartbeat
        "appStartupStatus" -> ::startup
        "appStopStatus" -> ::stopped
        "appUpStatus" -> ::still
        "getUploadParameters" -> ::uploadParameters
        "postErrLog" -> ::errorLog
        "getDomain" -> ::domainList
        "selectNodeInfo" -> ::selectNode
        "getAirportNode" -> ::airportNode
        "phRechargeInfo" -> ::rechargeInfo
        "phPay", "orderPayment" -> ::pay
        "bilaiPay", "bilaiWebPay" -> ::biLaiPay
        "appPcPointCardPay" -> ::pointCardPay
        "getPointCardSurplus" -> ::pointCardSurplus
        "appDataInfo" -> ::appDataInfo
        "zfbWithdraw" -> ::zfbWithdraw
        "getPayClientSecret" -> ::clientSecret
        "appQRPayStatus", "biLaiPayStatus", "pcPayStatus" -> ::payStatus
        else -> error("no work for $call")
    }

    companion object {
        /**
         * Starts a server for the app's signing-certificate digest and returns it; its [url] is the
         * base URL the caller puts in MMKV current_host (and router_host).
         */
        fun start(signature: String): BackendServer = BackendServer(signature).also { it.start() }

        const val SUBSCRIBE = "/api/v1/client/subscribe"

        const val KEFU = "/kefu"

        private const val SELECT_NODE = "/api/node/select/"

        /** Path of each HttpApi call (HttpApi's annotations) -> the HttpApi method's name. */
        val HTTP_API_PATHS: Map<String, String> = mapOf(
            "/api/user/login" to "login",
            "/api/user/checkLogin" to "checkLogin",
            "/api/user/register" to "register",
            "/api/user/registerByEncryption" to "registerByEncryption",
            "/api/user/encryptionRegister" to "encryptionRegister",
            "/api/user/registerBySMSCode" to "registerBySMSCode",
            "/api/user/smsCode" to "appDataSMSCode",
            "/api/user/alter" to "appDataAlter",
            "/api/user/changePwd" to "changePwd",
            "/api/user/pwdSmsCode" to "phPwdSMSCode",
            "/api/user/changeForget" to "phChangeForget",
            "/api/app/upgrade" to "appUpgrade",
            "/api/app/version" to "upgradeVersion",
            "/api/app/splashBg" to "splashBg",
            "/api/app/yzm" to "yzm",
            "/api/app/shareInfo" to "appShareInfo",
            "/api/app/notice" to "noticeAndUpdate",
            "/api/app/uploadParameters" to "getUploadParameters",
            "/api/app/errLog" to "postErrLog",
            "/api/app/activity" to "getActivity",
            "/api/status/startup" to "appStartupStatus",
            "/api/status/stop" to "appStopStatus",
            "/api/status/up" to "appUpStatus",
            "/api/status/heartbeat" to "heartbeat",
            "/api/node/airport" to "getAirportNode",
            "/api/user/expiryDays" to "getExpiryDays",
            "/api/user/appDataInfo" to "appDataInfo",
            "/api/user/zfbWithdraw" to "zfbWithdraw",
            "/api/user/vipSign" to "vipSign",
            "/api/order/list" to "phOrderList",
            "/api/order/expensesRecord" to "getExpensesRecord",
            "/api/app/domain" to "getDomain",
            "/api/pay/rechargeInfo" to "phRechargeInfo",
            "/api/pay/pay" to "phPay",
            "/api/pay/orderPayment" to "orderPayment",
            "/api/pay/pointCardSurplus" to "getPointCardSurplus",
            "/api/pay/pointCardPay" to "appPcPointCardPay",
            "/api/pay/qrPayStatus" to "appQRPayStatus",
            "/api/pay/pcPayStatus" to "pcPayStatus",
            "/api/pay/bilaiPay" to "bilaiPay",
            "/api/pay/bilaiWebPay" to "bilaiWebPay",
            "/api/pay/bilaiPayStatus" to "biLaiPayStatus",
            "/api/pay/clientSecret" to "getPayClientSecret",
            "/hosts/default" to "getBzyHostDef",
            "/hosts/aws" to "getBzyHostAWS",
            "/hosts/github" to "getBzyHostGithub",
            "/hosts/kefu" to "getBzyKefuHost",
            "/hosts/kefu/hb" to "hbGetBzyKefuHost",
            "/hosts/kefu/galdalio" to "getGaldaLioKefuHost",
            "/hosts/kefu/yunti" to "getYunTiKefuHost",
            "/hosts/kefu/taizi" to "getTaiZiKefuHost",
            "/hosts/register" to "getBzyRegister",
            "/hosts/register/yunti" to "getYuntiRegister",
            "/hosts/register/ym" to "getYmRegister",
            "/hosts/register/tz" to "getTzRegister",
            "/hosts/register/tz/182269" to "getTz182269Register",
            "/hosts/register/tz/182308" to "getTz182308Register",
        )

        /** Calls the app makes through NetService.createHttpsEncodeStr: their whole answer is AES hex. */
        private val ENCRYPTED = setOf(
            "checkLogin", "heartbeat", "getDomain", "appUpgrade", "upgradeVersion", "appStartupStatus",
            "appStopStatus", "appUpStatus", "getAirportNode", "getExpiryDays", "vipSign",
        )
    }
}
