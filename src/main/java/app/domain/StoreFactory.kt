/*
 * Builds a new store for the activity on each invoke: kind 0 gives a ServiceStore, and any other
 * kind gives a UiStore.
 */
package app.domain

import com.pelvarel.vpn.service.store.ServiceStore
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.util.UiStore

class StoreFactory(private val activity: BaseActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> ServiceStore(activity)
            else -> UiStore(activity)
        }
    }
}
