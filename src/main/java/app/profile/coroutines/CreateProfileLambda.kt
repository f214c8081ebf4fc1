/*
 * Suspending reply writer that asks the profile delegate to create a profile, then writes a
 * no-exception header and the returned value, serialized, into the reply Parcel.
 */
package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.model.Profile
import com.pelvarel.vpn.service.remote.IProfileManagerDelegate

class CreateProfileLambda(
    private val delegate: IProfileManagerDelegate,
    private val type: Profile.Type,
    private val name: String,
    private val source: String
) : suspend (Parcel) -> Unit {
    override suspend fun invoke(reply: Parcel) {
        val uuid = delegate.create(type, name, source)
        reply.writeNoException()
        reply.writeSerializable(uuid)
    }
}
