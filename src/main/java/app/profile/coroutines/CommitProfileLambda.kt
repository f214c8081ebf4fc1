/*
 * Commits the profile with the given UUID, passing the observer to the delegate, and then writes
 * only the no-exception header. If the delegate throws, nothing is written.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.remote.IFetchObserver
import com.pelvarel.vpn.service.remote.IProfileManagerDelegate
import java.util.UUID

class CommitProfileLambda(
    val delegate: IProfileManagerDelegate,
    val uuid: UUID,
    val observer: IFetchObserver
) {
    suspend operator fun invoke(reply: Parcel) {
        delegate.commit(uuid, observer)
        reply.writeNoException()
    }
}
