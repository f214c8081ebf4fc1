/*
 * Keeps the values migrateLegacyCursor needs across suspensions, such as its cursor, table name
 * and counters, and re-enters that function through invokeSuspend. The suppressions allow the
 * internal ContinuationImpl, Result.value and the unchecked cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.migration3

import android.content.Context
import android.database.Cursor
import com.pelvarel.vpn.service.data.migrations.migrateLegacyCursor
import java.io.Closeable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LegacyCursorMigrationContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null
    @JvmField var state: Int = 0
    @JvmField var index: Int = 0
    @JvmField var count: Int = 0
    @JvmField var total: Int = 0
    @JvmField var appContext: Context? = null
    @JvmField var tableName: String? = null
    @JvmField var owner: Closeable? = null
    @JvmField var resource: Any? = null
    @JvmField var cursor: Cursor? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Result.value holds either the success value or the failure wrapper, so an error reaches
        // the function in the same field as a value.
        this.result = result.value
        state = state or Int.MIN_VALUE
        // Re-enters the suspend function with this continuation so it resumes from the saved state.
        return (::migrateLegacyCursor as (Any?, Any?, Continuation<Any?>) -> Any?)(null, null, this)
    }
}
