/*
 * Deletes the profile with the given UUID through the delegate and then writes only the
 * no-exception header.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.remote.IProfileManagerDelegate
import java.util.UUID

class DeleteProfileLambda(
    val delegate: IProfileManagerDelegate,
    val uuid: UUID
) {
    suspend operator fun invoke(reply: Parcel) {
        delegate.delete(uuid)
        reply.writeNoException()
    }
}
