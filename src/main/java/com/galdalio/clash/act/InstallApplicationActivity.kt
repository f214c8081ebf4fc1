/*
 * Lists the device's launcher apps and lets the user pick which ones go into the app's package
 * set, storing the picks in MMKV. getAllLauncherIconPackages turns each launcher activity into an
 * AppInfoEntity with a Base64 PNG icon. onCreate shows a loading dialog, wires up the views and
 * installs the item click listener. onResume launches loadAppSettings, and onDestroy closes the
 * dialog. Each click updates the counters and the header, rewrites the JSON list under
 * appSettingInfo, and pushes savedPackageSet to MMKV and to serStore.
 */
package com.galdalio.clash.act

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ui.handlers.loadAppSettings
import app.ui.handlers.SelectAllClickListener

import com.pelvarel.vpn.common.log.Log as AppLog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.entity.AppInfoEntity
import com.galdalio.clash.util.Utils
import com.galdalio.clash.view.adapter.InstallApplicationAdapter
import com.galdalio.clash.view.dialog.RxDialogShapeLoading

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import java.io.ByteArrayOutputStream

class InstallApplicationActivity : BaseActivity() {

    /**
     * Set to true when a pick brings the count up to the list size, and set to false on any
     * deselect.
     */
    var allSelected: Boolean = false
    /**
     * Moves up and down together with chooseCount, but only chooseCount decides the header on
     * deselect.
     */
    var selectedCount = 0
    var chooseCount = 0
    lateinit var rvIcon: RecyclerView
    lateinit var tableTitleCheckBox: ImageView
    lateinit var chooseNameText: TextView
    lateinit var tableTitleLayout: ConstraintLayout
    /**
     * Created once in onCreate and cancelled in onDestroy.
     */
    var loadingDialog: RxDialogShapeLoading? = null
    val adapter = InstallApplicationAdapter()
    /**
     * Replaced by the list parsed from MMKV on most clicks, so it mirrors the stored JSON rather
     * than building up in memory.
     */
    var selectedApps: MutableList<AppInfoEntity> = mutableListOf()
    /**
     * Written to MMKV under APP_SETTING_PACKAGE_INFO and passed to serStore after every click.
     */
    val savedPackageSet = mutableSetOf<String>()

    /**
     * Matches every activity that handles MAIN with the LAUNCHER category, so an app with several
     * launcher activities gives several entries.
     */
    fun getAllLauncherIconPackages(context: Context): MutableList<AppInfoEntity> {
        val localPackages = mutableListOf<AppInfoEntity>()
        val intent = Intent()
        intent.action = "android.intent.action.MAIN"
        intent.addCategory("android.intent.category.LAUNCHER")
        val resInfos = context.packageManager
            .queryIntentActivities(intent, PackageManager.MATCH_ALL)
        for (item in resInfos) {
            val bitmap: Bitmap
            val info =
                packageManager.getApplicationInfo(item.activityInfo.packageName, PackageManager.GET_META_DATA)
            // Skip this app's own background process
            if (item.activityInfo.processName == "com.galdalio.clash:background") continue
            val drawable: Drawable? = item.activityInfo.loadIcon(packageManager)
            val icon = if (drawable != null) {
                // The bitmap takes the drawable's intrinsic size, so createBitmap needs both
                // dimensions to be positive.
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // Without bounds the drawable has zero size and draws nothing onto the canvas.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable.draw(canvas)
                // The buffer is sized at 4 bytes per pixel, so a 48x48 icon starts with 9216
                // bytes. The stream grows if the PNG turns out larger.
                val output = ByteArrayOutputStream(bitmap.width * bitmap.height * 4)
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                val array: ByteArray = output.toByteArray()
                // Base64.DEFAULT wraps its output with line breaks, and those become part of the
                // stored icon string.
                Base64.encodeToString(array, Base64.DEFAULT)
            } else {
                null
            }
            // Activities whose icon could not be loaded are logged and left out of the result.
            if (icon != null) {
                val label = packageManager.getApplicationLabel(info).toString()
                val packageName = item.activityInfo.processName
                // Every entry starts unchosen, with isChoose set to false.
                localPackages.add(
                    AppInfoEntity(label, packageName, icon, false)
                )
            } else {
                Log.i("LevelTST", "转换数据有问题！！")
            }
        }
        return localPackages
    }

    fun dismissLoadingDialog() {
        // A dialog that was never created or is already hidden is left alone.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install_application)
        // Content draws under the status bar with dark status icons, which is why the app bar gets
        // a top margin equal to the status bar height below.
        val flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flag
        val msg: String = resources.getString(R.string.LoadingProgress)
        // 显示等待的加载提示
        if (null == loadingDialog) {
            loadingDialog = RxDialogShapeLoading(this)
        }
        loadingDialog!!.setMessage(msg)
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
        val appBar = findViewById<AppBarLayout>(R.id.appBar)
        val statusBarHeight = Utils.getStatusBarHeight(this)
        Utils.setLayoutMargins(appBar, 0, statusBarHeight, 0, 0)
        rvIcon = findViewById<RecyclerView>(R.id.RvIcon)
        val tvTitle = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
        tvTitle.title = resources.getString(R.string.SubApplicationProxy)
        val ivBack = findViewById<AppCompatImageView>(R.id.AIVBack)
        // The same listener class handles the back icon and the table header, told apart by the
        // argument 0 here and 1 on the header.
        ivBack.setOnClickListener(
            SelectAllClickListener(this, 0)
        )
        tableTitleCheckBox = findViewById<ImageView>(R.id.tableTitleCB)
        tableTitleLayout = findViewById<ConstraintLayout>(R.id.tableTitle)
        chooseNameText = findViewById<TextView>(R.id.TVChooseName)

        val click = object : InstallApplicationAdapter.OnItemClickListener {
            @SuppressLint("SetTextI18n")
            override fun onItemClick(appInfoList: List<AppInfoEntity>, position: Int) {
                val appInformation = appInfoList[position]
                val isChoose = appInformation.isChoose
                val mmkv = MMKV.defaultMMKV()
                // Read before anything changes; an empty value means no pick has been stored yet.
                val entryInfo = mmkv.decodeString("appSettingInfo", "")
                if (!isChoose) {
                    selectedCount += 1
                    appInformation.isChoose = true
                    // For example, with 3 apps listed, the third pick makes the count 3, sets
                    // allSelected and shows the full check icon. The chooseCount test below
                    // repeats this.
                    if (selectedCount == appInfoList.size) {
                        allSelected = true
                        chooseNameText.text =
                            resources.getString(R.string.cancel) + resources.getString(R.string.SelectAll)
                        tableTitleCheckBox.setImageResource(R.drawable.ic_xianzhong)
                    }
                    chooseCount += 1
                    if (chooseCount == appInfoList.size) {
                        allSelected = true
                        chooseNameText.text =
                            resources.getString(R.string.cancel) + resources.getString(R.string.SelectAll)
                        tableTitleCheckBox.setImageResource(R.drawable.ic_xianzhong)
                    } else if (chooseCount < appInfoList.size) {
                        chooseNameText.text =
                            resources.getString(R.string.cancel) + resources.getString(R.string.SelectAll)
                        tableTitleCheckBox.setImageResource(R.drawable.ic_xianzhongjian)
                    }
                    // With nothing stored, the list and the set are reset to hold only this app
                    // before saving.
                    if (entryInfo.isNullOrEmpty()) {
                        selectedApps.clear()
                        selectedApps.add(appInformation)
                        savedPackageSet.clear()
                        savedPackageSet.add(appInformation.packageName)
                        val gson = Gson()
                        val jsonString = gson.toJson(selectedApps)
                        mmkv.encode("appSettingInfo", jsonString)
                    } else {
                        selectedApps.clear()
                        // Otherwise the stored JSON is parsed, this app is appended and the whole
                        // list is saved back.
                        selectedApps = Gson().fromJson<MutableList<AppInfoEntity>>(
                            entryInfo, object : TypeToken<MutableList<AppInfoEntity>>() {}.type
                        )
                        selectedApps.add(appInformation)
                        savedPackageSet.add(appInformation.packageName)
                        val gson = Gson()
                        val jsonString = gson.toJson(selectedApps)
                        mmkv.encode("appSettingInfo", jsonString)
                    }
                } else {
                    appInformation.isChoose = false
                    selectedCount -= 1
                    chooseCount -= 1
                    allSelected = false
                    // With choices remaining the header shows the partial icon, and at zero it
                    // returns to plain "select all".
                    if (chooseCount >= 1) {
                        chooseNameText.text =
                            resources.getString(R.string.cancel) + resources.getString(R.string.SelectAll)
                        tableTitleCheckBox.setImageResource(R.drawable.ic_xianzhongjian)
                    } else if (chooseCount < 1) {
                        chooseNameText.text = getString(R.string.SelectAll)
                        tableTitleCheckBox.setImageResource(R.drawable.ic_weixianzhong)
                    }
                    if (!entryInfo.isNullOrEmpty()) {
                        selectedApps.clear()
                        selectedApps = Gson().fromJson<MutableList<AppInfoEntity>>(
                            entryInfo, object : TypeToken<MutableList<AppInfoEntity>>() {}.type
                        )
                        // The loop ends on the last stored entry whose packageName and label both
                        // match the tapped app, and removes it.
                        var index = 0
                        for ((i, item) in selectedApps.withIndex()) {
                            if (item.packageName == appInformation.packageName && item.label == appInformation.label) {
                                index = i
                            }
                        }
                        selectedApps.removeAt(index)
                        savedPackageSet.remove(appInformation.packageName)
                        mmkv.encode("appSettingInfo", Gson().toJson(selectedApps))
                    }
                }
                // Runs after both branches, so MMKV and serStore always receive the set as it
                // stands after this click.
                mmkv.encode("APP_SETTING_PACKAGE_INFO", savedPackageSet)
                serStore.setPackages(savedPackageSet)
                serStore.setAccessControlPackages(savedPackageSet)
                for (item in savedPackageSet) {
                    AppLog.d("saveAppPackageSet item==>${item}")
                }
                // isChoose changed on the shared entry, so every row is redrawn.
                adapter.notifyDataSetChanged()
            }
        }
        adapter.setListener(click)
        tableTitleLayout.setOnClickListener(
            SelectAllClickListener(this, 1)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        // MainScope runs on the main dispatcher. A new scope is made and loadAppSettings is
        // launched on every resume.
        MainScope().launch { loadAppSettings(this@InstallApplicationActivity) }
    }
}
