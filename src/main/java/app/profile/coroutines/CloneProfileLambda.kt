/*
 * Clones the profile with the given UUID through the delegate, then writes the no-exception header
 * followed by the result as a Serializable.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.remote.IProfileManagerDelegate
import java.util.UUID

class CloneProfileLambda(
    val delegate: IProfileManagerDelegate,
    val uuid: UUID
) {
    suspend operator fun invoke(reply: Parcel) {
        val result = delegate.clone(uuid)
        reply.writeNoException()
        reply.writeSerializable(result)
    }
}
