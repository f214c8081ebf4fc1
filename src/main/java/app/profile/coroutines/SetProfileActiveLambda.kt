/*
 * Hands the captured profile to the delegate's setActive and writes a no-exception header as the
 * reply; no result value is written.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.model.Profile
import com.pelvarel.vpn.service.remote.IProfileManagerDelegate

class SetProfileActiveLambda(
    private val delegate: IProfileManagerDelegate,
    private val profile: Profile
) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) {
        delegate.setActive(profile)
        reply.writeNoException()
    }
}
