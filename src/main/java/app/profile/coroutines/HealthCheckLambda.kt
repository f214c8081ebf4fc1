/*
 * Runs the delegate's health check for the given name, then writes only a no-exception header to
 * the reply Parcel.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.remote.IClashManagerDelegate

class HealthCheckLambda(
    private val delegate: IClashManagerDelegate,
    private val name: String
) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) {
        delegate.healthCheck(name)
        reply.writeNoException()
    }
}
