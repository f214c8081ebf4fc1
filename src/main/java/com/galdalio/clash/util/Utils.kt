/*
 * Groups stateless Android helpers: device checks and identifiers, input checks, hashing, view
 * sizing, and parsing of proxy log lines and tagged URLs. The object has no fields, so no state
 * carries over between calls. getUniqueID builds on md5Hex and falls back in turn from a DRM
 * device ID to ANDROID_ID, the build fingerprint and a random value. Its result repeats across
 * calls only while one of the first sources works. Several methods catch failures and return a
 * fixed fallback instead of throwing.
 */
package com.galdalio.clash.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.media.MediaDrm
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import java.net.NetworkInterface
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.UUID
import kotlin.random.Random

object Utils {

    /**
     * Loads a vendor build class by reflection and calls its static getOsBrand. If the class or
     * method is missing, the Throwable is caught and the result is false.
     */
    fun isHarmonyOs(): Boolean {
        try {
            val buildEx = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildEx.getMethod("getOsBrand").invoke(buildEx)
            return "Harmony" == osBrand?.toString()
        } catch (_: Throwable) {}
        return false
    }

    /**
     * Accepts any 11-character string that begins with "1"; the other characters are not checked.
     */
    fun isPhoneNumber(phone: String): Boolean {
        if (phone.isEmpty()) return false
        return phone.startsWith("1") && phone.length == 11
    }
    fun isEmail(email: String): Boolean {
        if (email.isEmpty()) return false
        val emailPattern = Regex("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+")
        return emailPattern.matches(email)
    }

    // MD5 哈希函数，使用 Java 提供的标准方法
    fun md5Hex(input: String): String {
        // Each byte is masked to 0..255 and padded to two hex digits, so byte -1 gives "ff" and 10
        // gives "0a". The result is 32 lowercase characters.
        return try {
            val md = MessageDigest.getInstance("MD5")
            val bytes = input.toByteArray(StandardCharsets.UTF_8)
            md.update(bytes)
            val digest = md.digest()
            digest.joinToString("") {
                val hex = it.toInt() and 0xFF
                if (hex.toString(16).length == 1) "0" + hex.toString(16) else hex.toString(16)
            }
        } catch (e: NoSuchAlgorithmException) {
            // The fallback is 36 characters and differs on each call, so it cannot be compared
            // like a hash.
            UUID.randomUUID().toString() // 如果没有MD5，生成一个随机UUID
        }
    }
    fun getUniqueID( context: Context): String {
        var uniqueID: String = ""

        try {
            // 尝试生成 MediaDrm deviceUniqueId
            val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
            val wvDrm = MediaDrm(WIDEVINE_UUID)
            val wideVineId = try {
                wvDrm.getPropertyByteArray("deviceUniqueId")
            } finally {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) wvDrm.close() else wvDrm.release()
            }
            // The ID bytes are hashed as their contentToString text, and the first 8 hex
            // characters are kept.
            uniqueID = md5Hex(wideVineId.contentToString()).substring(0, 8)
        } catch (e: Exception) {
            // Reached when the DRM scheme is unsupported or the property read throws.
            try {
                    // 尝试获取 ANDROID_ID
                    val androidId = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                    uniqueID = if (!androidId.isNullOrEmpty()) {
                        md5Hex(androidId).substring(0, 8)
                    } else {
                        // 使用设备的硬件信息作为唯一标识符
                        md5Hex(Build.FINGERPRINT).substring(0, 8)
                    }

            } catch (e1: Exception) {
                // 如果 ANDROID_ID 也拿不到，则生成随机数，但不保存
                uniqueID = UUID.randomUUID().toString().substring(0, 8)
            }
        }

        return uniqueID
    }

    /**
     * Parameters are joined with '&', so localUrl must already carry a query string. The values
     * are inserted as given.
     */
    fun customServiceStart(context: Context, localUrl: String, appAccount: String, appName: String) {
        val appVersion = "1.1.1.0.release.182263"
        val serviceUrl = "$localUrl&app_account=$appAccount&app_t=$appName&app_v=$appVersion"
        context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(serviceUrl)))
    }

    fun getMacAddress(): String? {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only the first interface named wlan0 is used. If there is none, or enumeration
                // throws, the all-zero string is returned.
                if (nif.getName() == "wlan0") {
                    // Null where the system withholds the hardware address, which gives "".
                    val macBytes: ByteArray? = nif.getHardwareAddress()
                    val hexBytes: MutableList<String?> = ArrayList()
                    if (macBytes != null) {
                        for (b in macBytes) {
                            hexBytes.add(String.format("%02X", b))
                        }
                    }
                    // Bytes print as uppercase pairs, for example "0A:1B:2C:3D:4E:5F".
                    return hexBytes.joinToString(":") + ""
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return "00:00:00:00:00:00"
    }

    ///获取状态栏高度
    fun getStatusBarHeight(activity: Activity): Int {
        var statusBarHeight = 0
        val resources: Resources = activity.resources
        val resourceId = resources.getIdentifier("status_bar_height",
            "dimen", "android")
        // An identifier of 0 means the platform dimension was not found, and the height stays 0.
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        Log.i("getStatusBarHeight","" + statusBarHeight)
        return statusBarHeight
    }

    fun getEquipmentModel():String{
        val androidVersion: String = Build.VERSION.RELEASE
        val sdkInt: Int = Build.VERSION.SDK_INT
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL
        val brand: String = Build.BRAND
        val device: String = Build.DEVICE
        val hardware: String = Build.HARDWARE

        return StringBuilder()
            .append("androidVersion:").append(androidVersion)
            .append(",sdkInt:").append(sdkInt)
            .append(",manufacturer:").append(manufacturer)
            .append(",model:").append(model)
            .append(",brand:").append(brand)
            .append(",device:").append(device)
            .append(",hardware:").append(hardware)
            .toString()
    }

    fun setLayoutMargins(v: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Views whose layout params carry no margins are left unchanged.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(left, top, right, bottom)
            v.requestLayout()
        }
    }

    // 从日志中获取 "-->" 后面的域名
    fun getDomainNameFromString(log: String): String? {
        // The pattern stops at the top-level domain and excludes the port. From "-->
        // uxip.meizu.com:80" it matches "--> uxip.meizu.com", and removing the prefix gives
        // "uxip.meizu.com".
        val pattern = Regex("-->\\s*([a-zA-Z0-9.-]+)\\.([a-zA-Z]{2,6})")
        return pattern.find(log)?.value?.removePrefix("--> ")?.substringBefore(":")
    }

    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            // Services are matched by fully qualified class name only, so a running service of the
            // same class in another package also counts.
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    fun extractURL(inputString: String): String {
        // 正则表达式，用于查找以###开头和以###结尾的URL
        val regex = Regex("###(https?://\\S+?)###")
        val matchResult = regex.find(inputString)

        // 如果找到匹配项，则获取URL部分
        return matchResult?.groupValues?.get(1) ?: ""
    }

    /**
     * 判断指定应用是否安装
     * @param packageName 包名
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Flags 0 requests no extra data; the lookup is used only to see whether it throws.
            context.packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    // 生成 [startInclusive, endExclusive) 范围内的随机数
    fun generateRandomTwoDigitNumber(startInclusive: Int,endExclusive:Int): Int {
        // Random.nextInt throws IllegalArgumentException when endExclusive is not greater than
        // startInclusive.
        return Random.nextInt(startInclusive, endExclusive)
    }
}
