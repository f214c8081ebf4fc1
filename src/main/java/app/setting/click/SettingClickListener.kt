/*
 * Turns clicks on the settings screen into actions, with one integer code fixed per listener
 * deciding the branch. Many branches read or clear entries in the default MMKV store, such as the
 * remembered username, the saved language choice and the node selection keys. Simple codes start
 * an activity or a view intent. Others build a dialog or bottom sheet and hand its buttons to
 * further listeners, or start longer work through the fragment's loading view, its mainAtyVM or a
 * coroutine. Any code without its own branch falls through to the logout flow.
 */
package app.setting.click

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.HostLookupCallback
import util.ToastHelper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.AgreementAndPrivacyActivity
import com.galdalio.clash.act.ChangePwdActivity
import com.galdalio.clash.act.LossPreventionActivity
import com.galdalio.clash.act.ShareActivity
import com.galdalio.clash.act.SplashHelper
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.entity.LanguageInfoEntity
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.fragment.setting.CheckPermissionCallback
import com.galdalio.clash.fragment.setting.LanguageItemListener
import com.galdalio.clash.fragment.setting.NoticeReadListener
import com.galdalio.clash.fragment.setting.SettingFragment
import com.galdalio.clash.util.DataUtils
import com.galdalio.clash.util.Utils
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.adapter.LanguageAdapter
import com.galdalio.clash.view.dialog.DialogNotice
import com.galdalio.clash.webview.CustomerServiceWebView
import app.ui.handlers.DismissDialogClickListener
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each settings row gets its own instance, because the code is fixed per listener. Branches reach
 * the fragment only at click time, and most call requireActivity, which throws if the fragment has
 * been detached.
 */
class SettingClickListener(private val fragment: SettingFragment, private val action : Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action){
            0 ->{
                // Copies the remembered username as plain text. The key is read without a default,
                // and the toast is shown after the clip is set, with no check on the value.
                val phone = MMKV.defaultMMKV().decodeString("remember_username")
                //获取剪贴板管理器：
                val clipboard =
                    fragment.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val clipData = ClipData.newPlainText("text", phone)

                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(clipData)
                ToastHelper.showToast(fragment.resources, R.string.CopyToClipboard, "getString(...)")
            }
            1 ->{
                fragment.startActivity(Intent(fragment.requireActivity(), ChangePwdActivity::class.java))
            }
            6->{ // 语言切换
                // A saved language choice takes precedence over the system locale. Only an empty
                // or absent value falls back to the locale.
                val languageInfo =
                    MMKV.defaultMMKV().decodeString("languageInfo", "")
                // Each list has three entries with ids 1 to 3 in the same order. In each list
                // exactly one entry has its final flag set to true, marking the language in use.
                val languageItemLst = ArrayList<LanguageInfoEntity>()
                if(languageInfo.isNullOrEmpty()){
                    // Locale trace: en-US matches the first branch and zh-HK the second. zh-TW,
                    // zh-CN or fr-FR all land in the last branch, which marks entry 1 as current.
                    val locale = fragment.resources.configuration.locale
                    if(locale.language == "en"){
                        languageItemLst.add(LanguageInfoEntity(1,"中文简体", "Chinese CN", false))
                        languageItemLst.add(LanguageInfoEntity(2,"中文繁体", "Traditional Chinese(Hong Kong)", false))
                        languageItemLst.add(LanguageInfoEntity(3,"English", "Current language", true))
                    }else{
                        if(locale.language =="zh"&&locale.country=="HK"){
                            languageItemLst.add(LanguageInfoEntity(1,"中文简体", "中文簡體", false))
                            languageItemLst.add(LanguageInfoEntity(2,"中文繁体", "當前語言", true))
                            languageItemLst.add(LanguageInfoEntity(3,"English", "英语", false))
                        }else{
                            languageItemLst.add(LanguageInfoEntity(1,"中文简体", "当前语言", true))
                            languageItemLst.add(LanguageInfoEntity(2,"中文繁体", "中文繁体", false))
                            languageItemLst.add(LanguageInfoEntity(3,"English", "英文", false))
                        }
                    }
                }else{
                    // A stored value other than these three strings matches no branch and leaves
                    // the list empty, so the sheet opens with no rows.
                    when(languageInfo){
                        "Chinese-CN"->{
                            languageItemLst.add(LanguageInfoEntity(1,"中文简体", "当前语言", true))
                            languageItemLst.add(LanguageInfoEntity(2,"中文繁体", "中文繁体", false))
                            languageItemLst.add(LanguageInfoEntity(3,"English", "英文", false))
                        }
                        "Chinese-HK"->{
                            languageItemLst.add(LanguageInfoEntity(1,"中文简体", "中文簡體", false))
                            languageItemLst.add(LanguageInfoEntity(2,"中文繁体", "當前語言", true))
                            languageItemLst.add(LanguageInfoEntity(3,"English", "英语", false))
                        }
                        "English"->{
                            languageItemLst.add(LanguageInfoEntity(1,"中文简体", "Chinese-CN", false))
                            languageItemLst.add(LanguageInfoEntity(2,"中文繁体", "Traditional Chinese(Hong Kong)", false))
                            languageItemLst.add(LanguageInfoEntity(3,"English", "Current language", true))
                        }
                    }
                }

                val dialog = BottomSheetDialog(fragment.requireActivity(),R.style.BottomSheetDialog)
                val view = View.inflate(fragment.requireActivity(), R.layout.language_switching_layout, null)
                dialog.setContentView(view)
                dialog.show()
                view.findViewById<View>(R.id.IVClose).setOnClickListener(DismissDialogClickListener(dialog,1))
                // The lookup runs after setContentView, so the sheet's views exist. The !! makes a
                // layout without RvLanguage fail here with an exception.
                val rvLanguage = dialog.findViewById<RecyclerView>(R.id.RvLanguage)!!
                rvLanguage.layoutManager = LinearLayoutManager(fragment.requireActivity())
                val languageAdapter = LanguageAdapter()
                // The adapter is filled before it is attached to the RecyclerView. The item
                // listener gets the dialog and the fragment's configuration.
                languageAdapter.notifyAdapter(languageItemLst, fragment.requireActivity())
                rvLanguage.adapter = languageAdapter
                val configuration: Configuration = fragment.resources.configuration
                languageAdapter.setListener(LanguageItemListener(configuration,fragment,dialog))
            }
            2 ->{   // 重置线路
                // Checks run in order: expired account, then a running proxy, then a missing
                // subscription URL. The first check that hits shows a message, and nothing is
                // cleared or started.
                if(fragment.isAccountExpired()){
                    ToastHelper.showToast(fragment.resources,R.string.AccountExpired, "getString(...)")
                }else{
                    if (HomeFragment.clashRunning) {
                        RxToast.info("请关闭加速后在进行初始化操作")
                        return
                    }
                    if(TextUtils.isEmpty(UIMainActivity.subUrl)){
                        val string = fragment.resources.getString(R.string.tooFast)
                        RxToast.success(string)
                        return
                    }
                    // 清除记录
                    MMKV.defaultMMKV().removeValueForKey("node_select_name_key")
                    // These keys are removed before the loading view and the coroutine start, so
                    // the refresh begins with no saved node selection and no cached subscription
                    // link.
                    MMKV.defaultMMKV().removeValueForKey("NODE_All_ITEM_NAME_KEY")
                    // 移除缓存订阅链接
                    MMKV.defaultMMKV().removeValueForKey("PROFILE_SUB_URL")
                    val string = fragment.resources.getString(R.string.UnderRepair)
                    fragment.showLoading(string,fragment.requireActivity())
                    // Re-imports the subscription; its end hides the loading view and reports the
                    // repair as completed.
                    fragment.launch(Dispatchers.IO){
                        // Runs on the IO dispatcher inside the fragment's own coroutine scope,
                        // keeping the refresh work off the main thread.
                        SettingSubRefresh(fragment).run()
                    }
                }
            }
            3->{ // VIP 签到
                // Delegates the sign-in to mainAtyVM; this branch shows nothing itself.
                fragment.mainAtyVM.vipSign()
            }
            4->{ // 错误日志上传
                // On API 30 and later the branch needs all-files access, checked with
                // isExternalStorageManager. Older versions make an XXPermissions request for the
                // storage permissions, and its callback continues the flow.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    if (android.os.Environment.isExternalStorageManager()){
                        val string = fragment.resources.getString(R.string.UploadingInProgress)
                        fragment.showLoading(string,fragment.requireActivity())
                        // getExternalFilesDir returns null when shared storage is unavailable,
                        // which takes the else branch and hides the loading view again.
                        val folder = fragment.requireActivity().getExternalFilesDir("CrashLog")
                        if (folder != null) {
                            val allFilePath = DataUtils.getAllFilePath(folder.path)
                            if (allFilePath.isNotEmpty()){
                                // With at least one log file, the loading view stays up and the
                                // flow continues in getUploadParameters. The empty and null cases
                                // close the loading view here.
                                fragment.mainAtyVM.getUploadParameters()
                            }else{
                                Log.i("checkPermission", "allFilePath is empty")
                                fragment.hideLoading()
                                ToastHelper.showToast(fragment.resources, R.string.NoErrorLogs, "getString(...)")
                            }
                        } else {
                            fragment.hideLoading()
                            ToastHelper.showErrorToast(fragment.resources, R.string.NoErrorLogs, "getString(...)")
                        }
                    }else{
                        // Without the permission the user is sent to the system settings screen.
                        // Nothing resumes the upload from here, so the row has to be tapped again
                        // after access is granted.
                        fragment.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
                        fragment.hideLoading()
                    }
                }else{
                    XXPermissions.with(fragment)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .permission(Permission.Group.STORAGE)
                        .request(CheckPermissionCallback(fragment))
                }
            }
            5->{
                try {
                    // The lookup reports through HostLookupCallback with code 3. The catch only
                    // covers exceptions thrown while starting the lookup; they are printed and
                    // otherwise ignored.
                    SplashHelper(fragment.mainAtyVM).getHostWithFallback(HostLookupCallback(fragment, 3))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            7->{
                // Opens the address with ACTION_VIEW and leaves the choice of app to the system.
                // Code 8 does the same with another address.
                val uri = Uri.parse("https://t.me/examplechannel")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                fragment.startActivity(intent)
            }
            8->{
                val uri = Uri.parse("https://site.example/")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                fragment.startActivity(intent)
            }
            9->{  // 绑定to
                // The empty default keeps the !! from failing when no username is saved. A value
                // that passes either Utils check clears the user info straight away; any other
                // value opens the exit-or-bind dialog first.
                val phone = MMKV.defaultMMKV().decodeString("remember_username", "")!!
                if(Utils.isEmail(phone) || Utils.isPhoneNumber(phone)){
                    fragment.cleanUserInfo()
                }else{
                    val dialog = MaterialDialog(fragment.requireActivity())
                    dialog.cancelable(true)
                    dialog.cornerRadius(res = R.dimen.dp_10)
                    dialog.customView(R.layout.user_bing_exit, scrollable = false, noVerticalPadding = true, horizontalPadding = false)
                    val exitView = dialog.getCustomView().findViewById<TextView>(R.id.tvExitBt)
                    // Codes 0 and 1 tell DialogClickListener to clear the user info or to open the
                    // band chooser. Either way the dialog is dismissed.
                    exitView.setOnClickListener(DialogClickListener(fragment,dialog,0))
                    val bindingView = dialog.getCustomView().findViewById<TextView>(R.id.tvBindingBt)
                    bindingView.setOnClickListener(DialogClickListener(fragment,dialog,1))
                    dialog.show()
                }
            }
            10->{//绑定copy
                // Same clipboard copy as action 0, with the key again read without a default.
                val phone = MMKV.defaultMMKV().decodeString("remember_username")
                //获取剪贴板管理器：
                val clipboard =
                    fragment.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val clipData = ClipData.newPlainText("text", phone)

                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(clipData)
                ToastHelper.showToast(fragment.resources,R.string.CopyToClipboard, "getString(...)")
            }
            11->{
                // The null check skips the click once the fragment is detached. A host activity
                // that is not UIMainActivity would make the cast throw.
                if(fragment.activity!=null){
                    (fragment.activity as UIMainActivity).goBackupRechargeWeb()
                }
            }
            12->{
                //　查看最新通知
                val message = MMKV.defaultMMKV().decodeString("have_read","暂无新通知")!!
                val time = ToastHelper.getString("have_download_read","")
                val dialog = DialogNotice(fragment.requireActivity(),message, time)
                dialog.setOnReadClickListener(NoticeReadListener(dialog))
                dialog.show()
            }
            13->{
                val intent = Intent(fragment.requireActivity(), AgreementAndPrivacyActivity::class.java)
                // Both agreement screens use one activity. This extra value, user_agreement here
                // and privacy_agreement for code 14, is all that tells the two launches apart.
                intent.putExtra("agreement", "user_agreement")
                fragment.startActivity(intent)
            }
            14->{
                val intent = Intent(fragment.requireActivity(), AgreementAndPrivacyActivity::class.java)
                intent.putExtra("agreement", "privacy_agreement")
                fragment.startActivity(intent)
            }
            15->{  // 分享计划
                fragment.startActivity(Intent(fragment.requireActivity(), ShareActivity::class.java))
            }
            16->{  // 加入客服
                fragment.startActivity(Intent(fragment.requireActivity(), CustomerServiceWebView::class.java))
            }
            17->{  //防丢关注
                fragment.startActivity(Intent(fragment.requireActivity(), LossPreventionActivity::class.java))
            }
            else->{  // 退出登录
                // Every code without a branch above, such as 18, ends up here. It runs the same
                // check as action 9, but the dialog buttons get codes 2 and 3, which
                // DialogClickListener handles with the same steps as 0 and 1.
                val phone = MMKV.defaultMMKV().decodeString("remember_username", "")!!
                if(Utils.isEmail(phone) || Utils.isPhoneNumber(phone)){
                    fragment.cleanUserInfo()
                }else{
                    val dialog = MaterialDialog(fragment.requireActivity())
                    dialog.cancelable(true)
                    dialog.cornerRadius(res = R.dimen.dp_10)
                    dialog.customView(R.layout.user_bing_exit, scrollable = false, noVerticalPadding = true, horizontalPadding = false)
                    val exitView = dialog.getCustomView().findViewById<TextView>(R.id.tvExitBt)
                    exitView.setOnClickListener(DialogClickListener(fragment,dialog,2))
                    val bindingView = dialog.getCustomView().findViewById<TextView>(R.id.tvBindingBt)
                    bindingView.setOnClickListener(DialogClickListener(fragment,dialog,3))
                    dialog.show()
                }
            }
        }
    }

}
