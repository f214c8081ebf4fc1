/*
 * Reacts to a tap in the language bottom sheet by switching the app's locale. Only an entry that
 * is not already chosen has an effect. Ids 1, 2 and 3 map to zh-CN, zh-HK and English; the entry
 * is marked chosen, the locale is written to the passed Configuration, and the entry is handed to
 * SettingFragment.updateActivity, which saves the name and restarts from SplashActivity. Any other
 * id, or a tap on the current language, only closes the sheet.
 */
package com.galdalio.clash.fragment.setting

import android.content.res.Configuration

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galdalio.clash.entity.LanguageInfoEntity
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.adapter.LanguageAdapter

import java.util.Locale

internal class LanguageItemListener(
    val configuration: Configuration,
    val fragment: SettingFragment,
    val bottomSheet: BottomSheetDialog
) : LanguageAdapter.OnItemClickListener {
    override fun onItemClick(languageInfoList: List<LanguageInfoEntity>, position: Int) {
        val languageInfo =  languageInfoList[position]
        if (!languageInfo.isChoose){
            when (languageInfo.id) {
                1 -> { //设置中文展示器
                    languageInfo.isChoose = true
                    configuration.locale = Locale.CHINA
                    // The name saved here is what setExpireDate later compares against "English".
                    fragment.updateActivity("Chinese-CN", Locale.CHINA)
                    RxToast.success("切换为简体中文！")
                }
                2 -> { //设置中文展示器
                    languageInfo.isChoose = true
                    configuration.locale = Locale("zh", "HK")
                    fragment.updateActivity("Chinese-HK",Locale("zh", "HK"))
                    RxToast.success("切換爲中文繁體！")
                }
                3 -> {
                    languageInfo.isChoose = true
                    configuration.locale = Locale.ENGLISH
                    fragment.updateActivity("English", Locale.ENGLISH)
                    RxToast.success("Switch to English！")
                }
            }
        }
        // Dismissed on every tap, including a tap on the language already in use.
        bottomSheet.dismiss()
    }
}
