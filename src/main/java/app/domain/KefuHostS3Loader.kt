package app.domain

import com.galdalio.clash.listener.AsyncBodyCallback
import com.galdalio.clash.net.http.HttpApi

class KefuHostS3Loader(private val api: HttpApi, private val callback: AsyncBodyCallback) {

    suspend fun load() {
        try {
            val host = api.hbGetBzyKefuHost()
            callback.suc(host)
        } catch (e: Exception) {
            // Every failure, cancellation included, reaches err() with no host value.
            e.printStackTrace()
            callback.err()
        }
    }

}
