package com.galdalio.clash.net.http

import com.galdalio.clash.app.MainApplication
import com.galdalio.clash.listener.DownLoadListener
import com.galdalio.clash.util.AESUtil
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Builds the backend's Retrofit services against the current host (MMKV "current_host") and
 * downloads files.
 */
class NetService private constructor() {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()

    /**
     * A service whose responses are plain JSON (a String result gets the body text).
     */
    fun <T> createHttps(service: Class<T>): T = retrofit(GsonConverterFactory.create(gson)).create(service)

    /**
     * A service whose responses are AES-encrypted: a String result gets the body text as sent,
     * still encrypted; any other result is decrypted, then parsed from JSON.
     */
    fun <T> createHttpsEncodeStr(service: Class<T>): T = retrofit(DecryptConverterFactory(gson)).create(service)

    /**
     * Downloads url into the app's cache directory, reporting progress in percent; the listener
     * is called on the download thread.
     */
    fun downloadFile(url: String, listener: DownLoadListener) {
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            listener.error(e.message ?: url)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.error(e.message ?: e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) {
                        listener.error("HTTP ${response.code}")
                        return
                    }
                    try {
                        val dir = MainApplication.getApp()!!.let { it.externalCacheDir ?: it.cacheDir }
                        val name = response.request.url.pathSegments.lastOrNull { it.isNotEmpty() } ?: "download"
                        val file = File(dir, name)
                        val body = response.body!!
                        val total = body.contentLength()
                        var done = 0L
                        var percent = -1
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    done += n
                                    if (total > 0 && (done * 100 / total).toInt() != percent) {
                                        percent = (done * 100 / total).toInt()
                                        listener.loading(percent)
                                    }
                                }
                            }
                        }
                        listener.finish(file.absolutePath)
                    } catch (e: IOException) {
                        listener.error(e.message ?: e.toString())
                    }
                }
            }
        })
    }

    private fun retrofit(factory: Converter.Factory): Retrofit {
        var host = MMKV.defaultMMKV().decodeString("current_host", DEFAULT_HOST)
        if (host.isNullOrEmpty()) host = DEFAULT_HOST
        if (!host.endsWith("/")) host += "/"
        return Retrofit.Builder()
            .baseUrl(host)
            .client(client)
            .addConverterFactory(StringConverterFactory)
            .addConverterFactory(factory)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /** A String result is the body text as sent. */
    private object StringConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit) =
            if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
    }

    /** Any other result: the body is decrypted, then parsed. */
    private class DecryptConverterFactory(private val gson: Gson) : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit) =
            Converter<ResponseBody, Any?> { gson.fromJson(AESUtil.decrypt(it.string()), type) }
    }

    companion object {
        // the host BaseActivity falls back to when none is set
        private const val DEFAULT_HOST = "https://main.service.example"

        @JvmStatic
        val instances: NetService by lazy { NetService() }
    }
}
