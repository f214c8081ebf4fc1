/*
 * Keeps the state of a suspended commit call on the profile manager proxy and re-enters
 * proxy.commit when resumed; the suppressions allow extending the internal ContinuationImpl class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.profile.coroutines

import android.os.Parcel
import com.pelvarel.vpn.service.remote.IProfileManagerProxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CommitProfileContinuation(
    @JvmField val proxy: IProfileManagerProxy,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField var data: Parcel? = null
    @JvmField var reply: Parcel? = null
    @JvmField var result: Result<Any?> = Result.success(null)
    /**
     * Resume point for the proxy; a resumption at label 2 stores 2 or Int.MIN_VALUE, that is
     * -2147483646.
     */
    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks a resumption so the proxy continues its state machine
        label = label or Int.MIN_VALUE
        return proxy.commit(null, null, this)
    }
}
