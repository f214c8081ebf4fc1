/*
 * Server-side Binder stub that hands out two sub-managers. For the clash or profile code,
 * onTransact checks the interface token and asks impl for that manager. It returns the manager as
 * the binder produced by wrap(), so the caller reaches the manager through that binder.
 */
package com.pelvarel.vpn.service.remote

import android.os.Binder
import android.os.IBinder
import android.os.Parcel

open class IRemoteServiceDelegate(private val impl: IRemoteService) : Binder(),
    IRemoteService {
    companion object {
        @JvmStatic
        val DESCRIPTOR = "com.pelvarel.vpn.service.remote.IRemoteService"
        @JvmStatic
        val TRANSACTION_clash = IBinder.FIRST_CALL_TRANSACTION + 0
        @JvmStatic
        val TRANSACTION_profile = IBinder.FIRST_CALL_TRANSACTION + 1
    }

    override fun getInterfaceDescriptor(): String? {
        return DESCRIPTOR
    }

    @Throws(android.os.RemoteException::class)
    override fun onTransact(
        code: Int,
        data: Parcel,
        reply: Parcel?,
        flags: Int
    ): Boolean {
        if (code == TRANSACTION_clash) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            val result = clash()
            reply.writeNoException()
            // writeNoException must precede the binder so the reply holds the status first and
            // then the result, in the order the caller reads them.
            reply.writeStrongBinder(result.wrap())
            return true
        } else if (code == TRANSACTION_profile) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            val result = profile()
            reply.writeNoException()
            reply.writeStrongBinder(result.wrap())
            return true
        }
        // Any other code goes to Binder's default handling.
        return super.onTransact(code, data, reply, flags)
    }

    override fun clash(): IClashManager {
        return impl.clash()
    }

    override fun profile(): IProfileManager {
        return impl.profile()
    }
}
