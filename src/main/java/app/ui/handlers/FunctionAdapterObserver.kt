/*
 * Wraps a HttpStatus callback so it can be registered as a LiveData Observer. It also implements
 * FunctionAdapter, which exposes the wrapped function as its delegate. Equality and hashing depend
 * only on that function. Two wrappers built around the same lambda therefore count as the same
 * observer, whatever kind each was given.
 */
package app.ui.handlers

import androidx.lifecycle.Observer
import com.galdalio.clash.net.http.HttpStatus

class FunctionAdapterObserver(private val kind: Int, private val function: (HttpStatus) -> Unit) : Observer<HttpStatus>, kotlin.jvm.internal.FunctionAdapter {

    /**
     * Matches any Observer that is also a FunctionAdapter and whose delegate equals this function.
     * The concrete class of the other object is not checked.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            0 ->  other is Observer<*> && other is kotlin.jvm.internal.FunctionAdapter  && function == other.functionDelegate
            1 ->  other is Observer<*> && other is kotlin.jvm.internal.FunctionAdapter  && function == other.functionDelegate
            2 ->  other is Observer<*> && other is kotlin.jvm.internal.FunctionAdapter  && function == other.functionDelegate
            3 ->  other is Observer<*> && other is kotlin.jvm.internal.FunctionAdapter  && function == other.functionDelegate
            4 ->  other is Observer<*> && other is kotlin.jvm.internal.FunctionAdapter  && function == other.functionDelegate
            5 ->  other is Observer<*> && other is kotlin.jvm.internal.FunctionAdapter  && function == other.functionDelegate
            else -> other is Observer<*> && other is kotlin.jvm.internal.FunctionAdapter  && function == other.functionDelegate

        }
    }

    override fun getFunctionDelegate(): kotlin.Function<*> {
        return function
    }

    /**
     * Hashes the wrapped function, which keeps hashCode consistent with equals. Two equal wrappers
     * always produce the same hash.
     */
    override fun hashCode(): Int {
        return when (kind) {
            0 ->  function.hashCode()
            1 ->  function.hashCode()
            2 ->  function.hashCode()
            3 ->  function.hashCode()
            4 ->  function.hashCode()
            5 ->  function.hashCode()
            else -> function.hashCode()

        }
    }

    /**
     * Passes each change straight to the function.
     */
    override fun onChanged(t: HttpStatus) {
        when (kind) {
            0 ->  function.invoke(t)
            1 ->  function.invoke(t)
            2 ->  function.invoke(t)
            3 ->  function.invoke(t)
            4 ->  function.invoke(t)
            5 ->  function.invoke(t)
            else -> function.invoke(t)

        }
    }
}
