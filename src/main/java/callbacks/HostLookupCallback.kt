package callbacks

import app.setting.click.ShowDomainListTask
import app.ui.handlers.RefreshListener
import com.galdalio.clash.fragment.setting.SettingFragment

/**
 * App callback for the host lookup of the settings and recharge screens: [kind]
 * selects what the lookup's result does with [target].
 * - 3: (SettingFragment) -> once the host list is fetched (true), the domain chooser opens.
 * - 15: (RechargeFragment) -> once the host list is fetched (true), the plans load again.
 */
class HostLookupCallback(private val target: Any, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        when (kind) {
            3 -> ShowDomainListTask(result, target as SettingFragment).run()
            15 -> if (result) RefreshListener(target, 8).onRefresh()
            else -> throw IllegalArgumentException("HostLookupCallback: no action for kind $kind")
        }
    }
}
