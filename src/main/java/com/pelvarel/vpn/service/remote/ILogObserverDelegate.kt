/*
 * Server-side Binder stub for a log observer. For the newItem code, onTransact checks the
 * interface token and rebuilds a LogMessage from the parcel. It forwards that message to the
 * wrapped impl and writes an empty success reply.
 */
package com.pelvarel.vpn.service.remote

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.pelvarel.vpn.core.model.LogMessage

open class ILogObserverDelegate(private val impl: ILogObserver) : Binder(), ILogObserver {
    companion object {
        @JvmStatic
        val DESCRIPTOR = "com.pelvarel.vpn.service.remote.ILogObserver"
        @JvmStatic
        val TRANSACTION_newItem = IBinder.FIRST_CALL_TRANSACTION + 0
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
        if (code == TRANSACTION_newItem) {
            // A call without a reply parcel returns false and is not run, because a success marker
            // has to be written back afterwards.
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            newItem(LogMessage.CREATOR.createFromParcel(data)!!)
            reply.writeNoException()

            return true
        }

        return super.onTransact(code, data, reply, flags)
    }

    override fun newItem(log: LogMessage) {
        impl.newItem(log)
    }
}
