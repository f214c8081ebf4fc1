/*
 * Server-side Binder stub for the profile manager. onTransact matches the call code against eleven
 * transaction constants and verifies the interface token. It reads the arguments in the caller's
 * write order, wraps them in a per-operation lambda object, and passes that lambda with the reply
 * parcel to suspendTransaction. Each lambda receives this delegate, whose suspend methods forward
 * every call unchanged to impl.
 */
package com.pelvarel.vpn.service.remote

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.profile.coroutines.CloneProfileLambda
import app.profile.coroutines.CommitProfileLambda
import app.profile.coroutines.CreateProfileLambda
import app.profile.coroutines.DeleteProfileLambda
import app.profile.coroutines.PatchProfileLambda
import app.profile.coroutines.QueryActiveProfileLambda
import app.profile.coroutines.QueryAllProfilesLambda
import app.profile.coroutines.QueryProfileByUuidLambda
import app.profile.coroutines.ReleaseProfileLambda
import app.profile.coroutines.SetProfileActiveLambda
import app.profile.coroutines.UpdateProfileLambda
import com.pelvarel.vpn.service.model.Profile
import com.github.kr328.kaidl.suspendTransaction
import java.util.UUID

open class IProfileManagerDelegate(private val impl: IProfileManager) : Binder(),
    IProfileManager {
    /**
     * Codes run consecutively from FIRST_CALL_TRANSACTION, so create is +0 and setActive is +10; a
     * caller must use the same numbering and DESCRIPTOR, so renumbering or reordering breaks
     * existing callers.
     */
    companion object {
        @JvmStatic
        val DESCRIPTOR = "com.pelvarel.vpn.service.remote.IProfileManager"
        @JvmStatic
        val TRANSACTION_create = IBinder.FIRST_CALL_TRANSACTION + 0
        @JvmStatic
        val TRANSACTION_clone = IBinder.FIRST_CALL_TRANSACTION + 1
        @JvmStatic
        val TRANSACTION_commit = IBinder.FIRST_CALL_TRANSACTION + 2
        @JvmStatic
        val TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 3
        @JvmStatic
        val TRANSACTION_delete = IBinder.FIRST_CALL_TRANSACTION + 4
        @JvmStatic
        val TRANSACTION_patch = IBinder.FIRST_CALL_TRANSACTION + 5
        @JvmStatic
        val TRANSACTION_update = IBinder.FIRST_CALL_TRANSACTION + 6
        @JvmStatic
        val TRANSACTION_queryByUUID = IBinder.FIRST_CALL_TRANSACTION + 7
        @JvmStatic
        val TRANSACTION_queryAll = IBinder.FIRST_CALL_TRANSACTION + 8
        @JvmStatic
        val TRANSACTION_queryActive = IBinder.FIRST_CALL_TRANSACTION + 9
        @JvmStatic
        val TRANSACTION_setActive = IBinder.FIRST_CALL_TRANSACTION + 10
    }

    override fun getInterfaceDescriptor(): String? {
        return DESCRIPTOR
    }

    @Throws(android.os.RemoteException::class)
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Arguments are read by position: an int indexing Profile.Type.values(), then name, then
        // source. For example, an int of 1 selects the second declared Type, while a value outside
        // the array throws instead of picking a type.
        if (code == TRANSACTION_create) {
            // A call without a reply parcel returns false and is not run; every branch below
            // applies the same check before touching data.
            if (reply == null)
                return false
            // enforceInterface reads the token the caller wrote first and rejects the call if it
            // differs from DESCRIPTOR, so it must run before any argument is read.
            data.enforceInterface(DESCRIPTOR)
            // Nothing is written to reply in this branch; reply goes to suspendTransaction
            // together with the lambda, which holds this delegate and the decoded arguments.
            data.suspendTransaction(
                reply, CreateProfileLambda(
                    this,
                    Profile.Type.values()[data.readInt()],
                    data.readString()!!, data.readString()!!,
                    null
                )
            )
            return true
        } else if (code == TRANSACTION_clone) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            // readSerializable() as UUID throws if the value is null or not a UUID, and the same
            // read starts every branch that takes a uuid.
            data.suspendTransaction(
                reply, CloneProfileLambda(
                    this,
                    data.readSerializable() as UUID,
                    null
                )
            )
            return true
        } else if (code == TRANSACTION_commit) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            // The callback is preceded by an int flag. A 0 yields a null callback with no binder
            // read, while any other value reads a strong binder and unwraps it as an
            // IFetchObserver. A nonzero flag followed by a null binder throws at the !!.
            data.suspendTransaction(
                reply, CommitProfileLambda(
                    this,
                    data.readSerializable() as UUID, if (data.readInt() != 0)
                        data.readStrongBinder()!!.unwrap(IFetchObserver::class)
                    else
                        null,
                    null
                )
            )
            return true
        } else if (code == TRANSACTION_release) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            data.suspendTransaction(
                reply, ReleaseProfileLambda(
                    this,
                    data.readSerializable() as UUID,
                    null
                )
            )
            return true
        } else if (code == TRANSACTION_delete) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            data.suspendTransaction(
                reply, DeleteProfileLambda(
                    this,
                    data.readSerializable() as UUID,
                    null
                )
            )
            return true
        } else if (code == TRANSACTION_patch) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            // Reads uuid, name, source and a long interval in that order, and both strings must be
            // non-null or the !! throws.
            data.suspendTransaction(
                reply, PatchProfileLambda(
                    this,
                    data.readSerializable() as UUID,
                    data.readString()!!, data.readString()!!,
                    data.readLong(),
                    null
                )
            )
            return true
        } else if (code == TRANSACTION_update) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            data.suspendTransaction(
                reply, UpdateProfileLambda(
                    this,
                    data.readSerializable() as UUID,
                    null
                )
            )
            return true
        } else if (code == TRANSACTION_queryByUUID) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            data.suspendTransaction(
                reply, QueryProfileByUuidLambda(
                    this,
                    data.readSerializable() as UUID,
                    null
                )
            )
            return true
        } else if (code == TRANSACTION_queryAll) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            // queryAll and queryActive take no arguments, so only the interface token is consumed
            // from data.
            data.suspendTransaction(
                reply,
                QueryAllProfilesLambda(this, null)
            )
            return true
        } else if (code == TRANSACTION_queryActive) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            data.suspendTransaction(
                reply,
                QueryActiveProfileLambda(this, null)
            )
            return true
        } else if (code == TRANSACTION_setActive) {
            if (reply == null)
                return false
            data.enforceInterface(DESCRIPTOR)
            // The Profile is read inline through its CREATOR with no preceding null flag, so the
            // caller must always write a full Profile.
            data.suspendTransaction(
                reply, SetProfileActiveLambda(
                    this,
                    Profile.CREATOR.createFromParcel(data)!!,
                    null
                )
            )
            return true
        }

        // Codes other than the eleven above fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags)
    }

    /**
     * Each suspend override below forwards unchanged to impl, so results and exceptions from impl
     * pass straight through.
     */
    override suspend fun clone(uuid: UUID): UUID {
        return impl.clone(uuid)
    }

    override suspend fun commit(uuid: UUID, callback: IFetchObserver?) {
        return impl.commit(uuid, callback)
    }

    override suspend fun create(type: Profile.Type, name: String, source: String): UUID {
        return impl.create(type, name, source)
    }

    override suspend fun delete(uuid: UUID) {
        return impl.delete(uuid)
    }

    override suspend fun patch(uuid: UUID, name: String, source: String, interval: Long) {
        return impl.patch(uuid, name, source, interval)
    }

    override suspend fun queryActive(): Profile? {
        return impl.queryActive()
    }

    override suspend fun queryAll(): List<Profile> {
        return impl.queryAll()
    }

    override suspend fun queryByUUID(uuid: UUID): Profile? {
        return impl.queryByUUID(uuid)
    }

    override suspend fun release(uuid: UUID) {
        return impl.release(uuid)
    }

    override suspend fun setActive(profile: Profile) {
        return impl.setActive(profile)
    }

    override suspend fun update(uuid: UUID) {
        return impl.update(uuid)
    }
}
