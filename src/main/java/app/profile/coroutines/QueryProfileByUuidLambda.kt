/*
 * Looks up one profile by UUID and writes the no-exception header, then either 1 followed by the
 * profile or 0 alone.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.remote.IProfileManagerDelegate
import java.util.UUID

class QueryProfileByUuidLambda(
    val delegate: IProfileManagerDelegate,
    val uuid: UUID
) {
    suspend operator fun invoke(reply: Parcel) {
        val profile = delegate.queryByUUID(uuid)
        reply.writeNoException()
        // The leading 1 or 0 tells the reader whether profile data follows.
        if (profile != null) {
            reply.writeInt(1)
            profile.writeToParcel(reply, 0)
        } else {
            reply.writeInt(0)
        }
    }
}
