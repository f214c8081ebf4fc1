/*
 * Handles clicks on settings rows, chosen by the type given at construction. Types 0–3 and 6 only
 * open activities. Type 4 shows a loading overlay and starts the subscription repair on the IO
 * dispatcher. Type 5 checks storage access and then either asks for upload parameters or shows a
 * toast. Any other value builds the language list and shows it in a bottom sheet. The fragment
 * supplies the loading overlay, its view model and the coroutine scope, and the activity is looked
 * up again on every click.
 */
package app.ui.handlers

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.AgreementAndPrivacyActivity
import com.galdalio.clash.act.ChangePwdActivity
import com.galdalio.clash.act.ConnectionModeActivity
import com.galdalio.clash.act.InstallApplicationActivity
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.fragment.setting.CheckPermissionCallback
import com.galdalio.clash.fragment.setting.LanguageItemListener
import com.galdalio.clash.fragment.setting.SettingFragment
import com.galdalio.clash.entity.LanguageInfoEntity
import com.galdalio.clash.util.DataUtils
import com.galdalio.clash.view.adapter.LanguageAdapter
import app.setting.click.SettingSubRefresh
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.ToastHelper

internal class SettingItemClickListener(
    private val fragment: SettingFragment,
    private val type: Int
) : View.OnClickListener {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached when the click
     * arrives.
     */
    private val activity get() = fragment.requireActivity()

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                activity.startActivity(Intent(activity, ConnectionModeActivity::class.java))
            }
            1 -> {
                activity.startActivity(Intent(activity, ChangePwdActivity::class.java))
            }
            2 -> {
                val intent = Intent(activity, AgreementAndPrivacyActivity::class.java)
                // The "agreement" extra is the only difference from type 3, which sends
                // "user_agreement" instead.
                intent.putExtra("agreement","privacy_agreement")
                activity.startActivity(intent)
            }
            3 -> {
                val intent = Intent(activity, AgreementAndPrivacyActivity::class.java)
                intent.putExtra("agreement","user_agreement")
                activity.startActivity(intent)
            }
            4 -> {
                // TextUtils.isEmpty is true for both null and "", so with no subscription URL the
                // click does nothing and no loading is shown.
                if (!TextUtils.isEmpty(UIMainActivity.subUrl)) {
                    // Loading is shown before the job starts and is not hidden in this method, so
                    // the repair path has to clear it.
                    fragment.showLoading(activity.resources.getString(R.string.UnderRepair), activity)
                    // the repair job (SettingSubRefresh), started on the IO dispatcher
                    fragment.launch(Dispatchers.IO) { SettingSubRefresh(fragment).run() }
                }

            }
            5 -> {

                // On API 30 and above, all-files access is checked with
                // Environment.isExternalStorageManager; below that, XXPermissions is used to ask
                // for the permissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // Loading is shown before the folder is checked, so every path below that
                        // ends without an upload has to hide it again.
                        fragment.showLoading(activity.resources.getString(R.string.UploadingInProgress), activity)
                        // getExternalFilesDir can return null when shared storage is not
                        // available; in that case the ?: run block hides the loading and shows an
                        // error toast.
                        activity.getExternalFilesDir("CrashLog")?.let {
                            var mFilePath = it.path
                            // Collects file paths under the CrashLog folder; only a non-empty
                            // result starts the upload request, and the loading is left showing on
                            // that path.
                            var allFilePath = DataUtils.getAllFilePath(mFilePath)
                            if (allFilePath.isNotEmpty()) {
                                fragment.mainAtyVM.getUploadParameters()
                            } else {
                                // An empty CrashLog folder counts as "no logs": it is logged, the
                                // loading is hidden and a normal, non-error toast is shown.
                                Log.i("checkPermission", "allFilePath is empty")
                                fragment.hideLoading()
                                ToastHelper.showToast(
                                    activity.resources,
                                    R.string.NoErrorLogs,
                                    "getString(...)"
                                )
                            }
                        } ?: run {
                            fragment.hideLoading()
                            ToastHelper.showErrorToast(
                                activity.resources,
                                R.string.NoErrorLogs,
                                "getString(...)"
                            )
                        }
                    } else {
                        // Without all-files access the user is sent to the system settings screen;
                        // nothing here runs the upload again after they return.
                        val intent: Intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        activity.startActivity(intent)
                        fragment.hideLoading()
                    }
                } else {
                    // Requests MANAGE_EXTERNAL_STORAGE together with the storage group, with no
                    // loading shown; CheckPermissionCallback handles the result for the fragment.
                    XXPermissions.with(activity)
                        .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                        .permission(
                            Permission.Group.STORAGE
                        )
                        .request(CheckPermissionCallback(fragment))
                }



            }
            6 ->{
                activity.startActivity(Intent(activity, InstallApplicationActivity::class.java))
            }
            else -> {
                // The stored value defaults to "", and null is also handled below; a stored value
                // that matches none of the cases leaves the list empty, so the sheet opens with no
                // rows.
                val savedLanguage = MMKV.defaultMMKV().decodeString("languageInfo", "")
                val languageInfoList = arrayListOf<LanguageInfoEntity>()

                // Every case builds three entries with ids 1, 2 and 3, always in this order:
                // simplified Chinese, traditional Chinese, English. The boolean is true for
                // exactly one entry, the current language: id 1 for "Chinese-CN", 3 for "English"
                // and 2 for "Chinese-HK".
                when (savedLanguage) {
                    "Chinese-CN" -> {
                        var bean = LanguageInfoEntity(1,
                            "中文简体", "当前语言", true)
                        var bean1 = LanguageInfoEntity(2,
                            "中文繁体", "中文繁体", false)
                        var bean2 = LanguageInfoEntity(3,
                            "English", "英文", false)
                        languageInfoList.add(bean)
                        languageInfoList.add(bean1)
                        languageInfoList.add(bean2)

                    }
                    "English" -> {
                        var bean = LanguageInfoEntity(1,
                            "中文简体", "Chinese-CN", false)
                        var bean1 = LanguageInfoEntity(2,
                            "中文繁体",
                            "Traditional Chinese(Hong Kong)",
                            false)
                        var bean2 = LanguageInfoEntity(3,
                            "English",
                            "Current language", true)
                        languageInfoList.add(bean)
                        languageInfoList.add(bean1)
                        languageInfoList.add(bean2)
                    }
                    "Chinese-HK" -> {
                        var bean = LanguageInfoEntity(1,
                            "中文简体", "中文簡體", false)
                        var bean1 = LanguageInfoEntity(2,
                            "中文繁体",
                            "當前語言",
                            true)
                        var bean2 = LanguageInfoEntity(3,
                            "English",
                            "英语", false)
                        languageInfoList.add(bean)
                        languageInfoList.add(bean1)
                        languageInfoList.add(bean2)
                    }
                    // no saved language: fall back to the system locale
                    null, "" -> {
                        val config = activity.resources.configuration
                        // Locale.getLanguage returns lowercase codes, which the exact equals
                        // checks below depend on.
                        val language = config.locale.language
                        val country = config.locale.country
                        // Any "en" locale, whatever its country, maps to the English list. "zh"
                        // maps to the Hong Kong list only with country "HK". Every other locale,
                        // such as zh_TW or fr_FR, falls through to the simplified Chinese list
                        // with id 1 marked.
                        if (language.equals("en")) {
                            var bean = LanguageInfoEntity(1,
                                "中文简体", "Chinese CN", false)
                            var bean1 = LanguageInfoEntity(2,
                                "中文繁体",
                                "Traditional Chinese(Hong Kong)",
                                false)
                            var bean2 = LanguageInfoEntity(3,
                                "English",
                                "Current language", true)
                            languageInfoList.add(bean)
                            languageInfoList.add(bean1)
                            languageInfoList.add(bean2)
                        } else if (language.equals("zh") && country.equals("HK")) {
                            var bean = LanguageInfoEntity(1,
                                "中文简体", "中文簡體", false)
                            var bean1 = LanguageInfoEntity(2,
                                "中文繁体",
                                "當前語言",
                                true)
                            var bean2 = LanguageInfoEntity(3,
                                "English",
                                "英语", false)
                            languageInfoList.add(bean)
                            languageInfoList.add(bean1)
                            languageInfoList.add(bean2)
                        } else {
                            var bean = LanguageInfoEntity(1,
                                "中文简体", "当前语言", true)
                            var bean1 = LanguageInfoEntity(2,
                                "中文繁体", "中文繁体", false)
                            var bean2 = LanguageInfoEntity(3,
                                "English", "英文", false)
                            languageInfoList.add(bean)
                            languageInfoList.add(bean1)
                            languageInfoList.add(bean2)
                        }
                    }
                }

                // The content view is set before the RecyclerView is looked up through the dialog;
                // the !! below throws if the layout has no RvLanguage view.
                val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialog)
                val contentView = View.inflate(activity, R.layout.language_switching_layout, null)
                dialog.setContentView(contentView)
                dialog.show()
                // The close icon uses DismissDialogClickListener, which only dismisses the sheet.
                contentView.findViewById<View>(R.id.IVClose).setOnClickListener(DismissDialogClickListener(dialog, 0))
                var rvLanguage = dialog.findViewById<RecyclerView>(R.id.RvLanguage)
                rvLanguage!!.layoutManager = LinearLayoutManager(activity)
                var languageAdapter = LanguageAdapter()

                // The list is handed to the adapter before the adapter is attached to the
                // RecyclerView.
                languageAdapter.notifyAdapter(languageInfoList, activity)
                rvLanguage.adapter = languageAdapter
                val configuration: Configuration = activity.resources.configuration

                // The current configuration and the dialog go to LanguageItemListener, which
                // receives the adapter's selection events.
                languageAdapter.setListener(LanguageItemListener(configuration, fragment, dialog))
            }
        }
    }
}
