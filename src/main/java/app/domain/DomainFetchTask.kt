/*
 * Suspends on api.getDomain and returns its raw result unchanged.
 */
package app.domain

import com.galdalio.clash.net.http.HttpApi

class DomainFetchTask(
    private val api: HttpApi
) {
    suspend fun run(): Any? {
        return api.getDomain()
    }
}
