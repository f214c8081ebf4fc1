/*
 * Stand-in for Aliyun OSS, the object storage the app's crash-log upload puts its file into (the
 * OSS SDK's OSSClient at the endpoint oss-cn-hongkong.aliyuncs.com), and for the STS service that
 * hands the backend temporary credentials for it; neither can be had here. An HTTPS server on this
 * machine's port 443 stores each object put into a bucket when the request is signed (OSS
 * signature V1) with credentials it issued that may write, and answers anything else with an OSS
 * error. The endpoint stays as the app names it: the run's hosts file (jdk.net.hosts.file, set in
 * the pom's surefire argLine) points its names at this machine. The certificate this server makes
 * for those names becomes the process's trust store once it starts, as a CA installed on a device.
 */
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object OssServer {

    const val ENDPOINT = "oss-cn-hongkong.aliyuncs.com"

    /** Temporary credentials as STS issues them; [write] is whether their policy lets them put objects. */
    class Credentials(val accessKeyId: String, val accessKeySecret: String, val securityToken: String, val write: Boolean)

    private val issued = ConcurrentHashMap<String, Credentials>()

    /** Stored objects by "bucket/key". */
    val objects = ConcurrentHashMap<String, ByteArray>()

    private var https: HttpsServer? = null

    /** Starts once for the process (the port is fixed: the SDK speaks HTTPS to the endpoint's default port). */
    @Synchronized
    fun start(): OssServer {
        if (https != null) return this
        val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0)
        server.httpsConfigurator = HttpsConfigurator(tls())
        server.createContext("/") { serve(it) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "oss-stand-in").apply { isDaemon = true } }
        server.start()
        https = server
        return this
    }

    /** STS: new temporary credentials for the bucket. */
    fun issue(write: Boolean): Credentials {
        val c = Credentials("STS." + UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString(), UUID.randomUUID().toString(), write)
        issued[c.accessKeyId] = c
        return c
    }

    /** A key pair made with the JDK's keytool, whose certificate names the endpoint and its buckets; it is also the trust store from now on. */
    private fun tls(): SSLContext {
        val path = File.createTempFile("oss-stand-in", ".p12").apply { delete(); deleteOnExit() }.path
        val password = "stand-in"
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val p = ProcessBuilder(keytool, "-genkeypair", "-keystore", path, "-storetype", "PKCS12", "-storepass", password,
            "-alias", "oss", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=$ENDPOINT",
            "-ext", "SAN=dns:$ENDPOINT,dns:*.$ENDPOINT").inheritIO().start()
        check(p.waitFor() == 0) { "keytool failed" }
        System.setProperty("javax.net.ssl.trustStore", path)
        System.setProperty("javax.net.ssl.trustStorePassword", password)
        val store = KeyStore.getInstance("PKCS12").apply { File(path).inputStream().use { load(it, password.toCharArray()) } }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, password.toCharArray()) }
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    private fun serve(exchange: HttpExchange) {
        val headers = exchange.requestHeaders.entries.associate { (k, v) -> k.lowercase() to v.first() }
        val bucket = headers["host"].orEmpty().substringBefore(':').removeSuffix(".$ENDPOINT").takeIf { it != ENDPOINT }.orEmpty()
        val key = exchange.requestURI.path.removePrefix("/")
        val body = exchange.requestBody.use { it.readBytes() }
        val refusal = when {
            exchange.requestMethod != "PUT" || bucket.isEmpty() || key.isEmpty() -> Triple(405, "MethodNotAllowed", "only PutObject into a bucket is served")
            else -> {
                val auth = headers["authorization"].orEmpty()
                val c = issued[auth.removePrefix("OSS ").substringBefore(':')]
                when {
                    c == null || c.securityToken != headers["x-oss-security-token"] -> Triple(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.")
                    auth != "OSS ${c.accessKeyId}:${sign(c, headers, "/$bucket/$key")}" -> Triple(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.")
                    !c.write -> Triple(403, "AccessDenied", "You have no right to access this object because of bucket acl.")
                    else -> null
                }
            }
        }
        val requestId = UUID.randomUUID().toString().replace("-", "").uppercase()
        exchange.responseHeaders.add("x-oss-request-id", requestId)
        if (refusal == null) {
            objects["$bucket/$key"] = body
            exchange.responseHeaders.add("ETag", "\"" + MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02X".format(it) } + "\"")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
            return
        }
        val xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>${refusal.second}</Code><Message>${refusal.third}</Message>" +
            "<RequestId>$requestId</RequestId><HostId>${headers["host"]}</HostId></Error>"
        val bytes = xml.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/xml")
        exchange.sendResponseHeaders(refusal.first, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Signature V1: HMAC-SHA1 over the verb, Content-MD5, Content-Type, Date, the x-oss- headers and the resource. */
    private fun sign(c: Credentials, headers: Map<String, String>, resource: String): String {
        val oss = headers.filterKeys { it.startsWith("x-oss-") }.toSortedMap().entries.joinToString("") { "${it.key}:${it.value.trim()}\n" }
        val text = "PUT\n${headers["content-md5"].orEmpty()}\n${headers["content-type"].orEmpty()}\n${headers["date"].orEmpty()}\n$oss$resource"
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(c.accessKeySecret.toByteArray(), "HmacSHA1")) }
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toByteArray()))
    }
}
