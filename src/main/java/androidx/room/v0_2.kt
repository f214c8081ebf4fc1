package androidx.room

import app.setting.click.ShowDomainListTask
import com.galdalio.clash.fragment.setting.SettingFragment

/**
 * App callback (not Room's) for the host lookup of the settings screen: [kind] selects what the
 * lookup's result does with [target].
 * - 3: (SettingFragment) -> once the host list is fetched (true), the domain chooser opens.
 */
class v0_2(private val target: Any, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        when (kind) {
            3 -> ShowDomainListTask(result, target as SettingFragment).run()
            else -> throw IllegalArgumentException("v0_2: no action for kind $kind")
        }
    }
}
