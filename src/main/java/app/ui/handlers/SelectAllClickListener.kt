/*
 * Handles the back button and the select-all toggle on the app-choice screen. The toggle flips
 * every adapter item's isChoose flag and updates the counts, label, header icon and allSelected
 * flag. It rewrites the saved app list in the default MMKV store. Both directions then empty the
 * saved package set and assign that same set to the service store's package fields. Finally the
 * list is redrawn.
 */
package app.ui.handlers

import android.view.View
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.InstallApplicationActivity

class SelectAllClickListener(private val activity: InstallApplicationActivity, private val option: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (option) {
            // Option 0 simply closes the screen.
            0 -> {
                activity.finish()
            }
            else -> {
                val packages = activity.savedPackageSet
                val adapter = activity.adapter
                // allSelected decides the direction: when it is false everything gets selected,
                // otherwise everything gets cleared.
                if (!activity.allSelected) {
                    for (i in 0 until adapter.getAppInfoList().size) {
                        val data = adapter.getAppInfoList()[i]
                        data.isChoose = true
                    }
                    // Both counts become the list size. A list of 12 apps sets selectedCount and
                    // chooseCount to 12.
                    activity.selectedCount = adapter.getAppInfoList().size
                    activity.chooseCount = adapter.getAppInfoList().size
                    activity.chooseNameText.text =
                        activity.resources.getString(R.string.cancel) + activity.resources.getString(
                            R.string.SelectAll
                        )
                    activity.tableTitleCheckBox.setImageResource(R.drawable.ic_xianzhong)
                    activity.allSelected = true
                    for (data in adapter.getAppInfoList()) {
                        data.isChoose = true
                    }
                    // The old list entry is removed and the whole list, with every flag now true,
                    // is saved again as JSON under "appSettingInfo".
                    MMKV.defaultMMKV().removeValueForKey("appSettingInfo")
                    val gson = Gson()
                    val jsonStr = gson.toJson(adapter.getAppInfoList())
                    MMKV.defaultMMKV().encode("appSettingInfo", jsonStr)
                    MMKV.defaultMMKV().removeValueForKey("APP_SETTING_PACKAGE_INFO")
                    // The set is cleared in place, and both store fields receive this same set
                    // object.
                    packages.clear()
                    activity.serStore.packages = packages
                    activity.serStore.accessControlPackages = packages
                } else {
                    for (i in 0 until adapter.getAppInfoList().size) {
                        val data = adapter.getAppInfoList()[i]
                        data.isChoose = false
                    }
                    activity.selectedCount = 0
                    activity.chooseCount = 0
                    activity.chooseNameText.text = activity.getString(R.string.SelectAll)
                    activity.tableTitleCheckBox.setImageResource(R.drawable.ic_weixianzhong)
                    activity.allSelected = false
                    // Clearing removes both saved keys without writing a new list, so nothing is
                    // left under "appSettingInfo".
                    MMKV.defaultMMKV().removeValueForKey("appSettingInfo")
                    MMKV.defaultMMKV().removeValueForKey("APP_SETTING_PACKAGE_INFO")
                    packages.clear()
                    activity.serStore.packages = packages
                    activity.serStore.accessControlPackages = packages
                }
                // Runs after both branches so that the rows show the new flags.
                adapter.notifyDataSetChanged()
            }
        }
    }
}
