/*
 * Patches the profile with the given UUID, passing the name, source and interval to the delegate,
 * and then writes only the no-exception header.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.remote.IProfileManagerDelegate
import java.util.UUID

class PatchProfileLambda(
    val delegate: IProfileManagerDelegate,
    val uuid: UUID,
    val name: String,
    val source: String,
    val interval: Long
) {
    suspend operator fun invoke(reply: Parcel) {
        delegate.patch(uuid, name, source, interval)
        reply.writeNoException()
    }
}
