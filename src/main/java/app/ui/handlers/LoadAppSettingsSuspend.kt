/*
 * Fills the app list of an InstallApplicationActivity, marking apps already saved in MMKV as
 * chosen. With a saved JSON list it restores selectedApps, savedPackageSet and chooseCount, then
 * flags matching launcher apps. It then sets the header text and checkbox icon by how many apps
 * are selected. Without a saved list it only shows the launcher apps, reversed. Both paths finish
 * by posting ActivityUiTask kind 0 to the UI thread.
 */
package app.ui.handlers

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.InstallApplicationActivity
import com.galdalio.clash.entity.AppInfoEntity

fun loadAppSettings(activity: InstallApplicationActivity) {
        val  savedAppSettings=MMKV.defaultMMKV().decodeString("appSettingInfo","");
    // A missing key decodes to the given default, which is empty, so it takes the else branch like
    // a stored blank value.
    if(savedAppSettings!=null &&savedAppSettings.isNotEmpty()){
        val  savedApps: MutableList<AppInfoEntity>  =Gson().fromJson( MMKV.defaultMMKV().decodeString("appSettingInfo"),object : TypeToken<MutableList<AppInfoEntity>>() {}.type)
        activity.selectedApps =savedApps
        for (data in activity.selectedApps) {
            activity.savedPackageSet.add(data.packageName)
        }
        val  appList=     activity.getAllLauncherIconPackages(activity)
        appList.reverse()
        //找出已经选择的app
        for (data in appList) {
            for (selectData in activity.selectedApps) {
                // An app is chosen only if both package name and label match a saved entry, so an
                // app whose label changed stays unmarked. For 40 launcher apps and 5 saved ones
                // this runs 200 comparisons.
                if (data.packageName==selectData.packageName && data.label==selectData.label) {
                    data.isChoose=true
                }
            }
        }
        activity.chooseCount=activity.selectedApps.size

        activity.adapter.notifyAdapter(appList,activity)
        Log.i("levelInstall","saveAppInfo:::"+activity.selectedApps.size+", allLauncherIconPackages::::"+appList.size)
        // Only the sizes are compared, not the matches. With 3 saved entries and 3 launcher apps
        // the all-selected state shows even if one saved app is no longer installed.
        if(appList.size==activity.selectedApps.size){
            activity.allSelected=true
            activity.chooseNameText.text=activity.resources.getString(R.string.cancel)+activity.resources.getString(R.string.SelectAll)
            activity.tableTitleCheckBox.setImageResource(R.drawable.ic_xianzhong)
            activity.selectedCount=activity.selectedApps.size
        }else{

            // A saved empty list "[]" reaches this point with size 0 and leaves the header as it
            // was.
            if (activity.selectedApps.size>0){
                activity.chooseNameText.text=activity.resources.getString(R.string.SelectAll)
                activity.tableTitleCheckBox.setImageResource(R.drawable.ic_xianzhongjian)
            }
        }

    }else{  // 初始化数据
        val  appList=     activity.getAllLauncherIconPackages(activity)
        appList.reverse()
        activity.adapter.notifyAdapter(appList,activity)

    }
    // Both branches hand the list wiring and the dialog dismissal to ActivityUiTask kind 0 on the
    // UI thread.
    activity.runOnUiThread(ActivityUiTask(activity,0))
}
