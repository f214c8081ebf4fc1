/*
 * Keeps migrateLegacyBatch's values, such as limit, offset, cursor and counters, across
 * suspensions. invokeSuspend stores the outcome, marks state and calls the function again with
 * this object. The suppressions allow the internal ContinuationImpl, the internal Result.value and
 * the unchecked function cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.migration3

import android.content.Context
import android.database.Cursor
import com.pelvarel.vpn.service.data.migrations.migrateLegacyBatch
import java.io.Closeable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LegacyBatchMigrationContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null
    @JvmField var state: Int = 0
    @JvmField var limit: Int = 0
    @JvmField var offset: Int = 0
    @JvmField var total: Int = 0
    @JvmField var timestamp: Long = 0L
    @JvmField var batch: Int = 0
    @JvmField var row: Int = 0
    @JvmField var index: Int = 0
    @JvmField var count: Int = 0
    @JvmField var appContext: Context? = null
    @JvmField var cursor: Cursor? = null
    @JvmField var owner: Closeable? = null
    @JvmField var resource: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Or-ing in the sign bit marks this object as resumed and keeps the lower bits, so state 2
        // becomes Int.MIN_VALUE or 2.
        state = state or Int.MIN_VALUE
        // Re-enters the suspend function with this continuation so it resumes from the saved state.
        return (::migrateLegacyBatch as (Any?, Any?, Int, Continuation<Any?>) -> Any?)(null, null, 0, this)
    }
}
