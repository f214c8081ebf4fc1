/*
 * Asks the clash delegate to update the provider with the given type and name, then writes just a
 * no-exception header to the reply.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.core.model.Provider
import com.pelvarel.vpn.service.remote.IClashManagerDelegate

class UpdateProviderLambda(
    private val delegate: IClashManagerDelegate,
    private val type: Provider.Type,
    private val name: String
) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) {
        delegate.updateProvider(type, name)
        reply.writeNoException()
    }
}
