/*
 * Writes every profile from the delegate into the reply: first the no-exception header, then the
 * count, then each profile with flags 0. An empty list writes a count of 0 only.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.remote.IProfileManagerDelegate

class QueryAllProfilesLambda(
    val delegate: IProfileManagerDelegate
) {
    suspend operator fun invoke(reply: Parcel) {
        val profiles = delegate.queryAll()
        reply.writeNoException()
        reply.writeInt(profiles.size)
        for (profile in profiles) {
            profile.writeToParcel(reply, 0)
        }
    }
}
