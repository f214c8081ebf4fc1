/*
 * Writes the delegate's active profile, if any, into a reply Parcel after the no-exception header.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.remote.IProfileManagerDelegate

class QueryActiveProfileLambda(
    private val delegate: IProfileManagerDelegate
) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) {
        val profile = delegate.queryActive()
        reply.writeNoException()
        // A 1 or 0 marker tells the reader whether Profile data follows, so a null profile writes
        // only 0.
        if (profile != null) {
            reply.writeInt(1)
            profile.writeToParcel(reply, 0)
        } else {
            reply.writeInt(0)
        }
    }
}
