/*
 * Stores migrationFromLegacy's context, database and state between suspensions. invokeSuspend
 * records the result, marks state and calls the function again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.migration3

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.pelvarel.vpn.service.data.migrations.migrationFromLegacy
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LegacyMigrationContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null
    @JvmField var state: Int = 0
    @JvmField var appContext: Context? = null
    @JvmField var database: SQLiteDatabase? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Or-ing in the sign bit leaves the lower bits as they were, so state 1 becomes
        // Int.MIN_VALUE or 1.
        state = state or Int.MIN_VALUE
        // Re-enters the suspend function with this continuation so it resumes from the saved state.
        return (::migrationFromLegacy as (Any?, Continuation<Any?>) -> Any?)(null, this)
    }
}
