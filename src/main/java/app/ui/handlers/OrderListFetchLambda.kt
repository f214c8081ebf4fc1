/*
 * Defers api.phOrderList with fixed parameters until invoke is awaited, and returns its result
 * untyped.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi

class OrderListFetchLambda(private val api: HttpApi, private val params: Map<String, Any?>) {
    suspend fun invoke(): Any? {
        return api.phOrderList(params)
    }
}
