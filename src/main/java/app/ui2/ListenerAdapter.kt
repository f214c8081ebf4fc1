package app.ui2

import android.animation.Animator
import android.content.ClipData
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.arch.core.util.Function
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.SharedElementCallback
import androidx.core.app.d
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityManagerCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentResultListener
import androidx.sqlite.db.SupportSQLiteDatabase
import app.ui.handlers.AutoSelectNodeLambda
import app.task.TaskRunnable
import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.util.H5PayResultModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.animation.AnimatableView
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.internal.ViewUtils
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView
import com.google.android.material.textfield.i_2
import com.orhanobut.logger.Logger
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.ActivityActivity
import com.galdalio.clash.act.ChangeNodeTzActivity
import com.galdalio.clash.act.ExpensesRecordActivity
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.entity.ClashNodebBean
import com.galdalio.clash.entity.DomainItemBean
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.fragment.setting.SettingFragment
import com.galdalio.clash.view.dialog.DialogDoMainChoose
import com.galdalio.clash.webview.BZYWebViewActivity
import com.galdalio.clash.webview.BZYWebViewOther
import com.galdalio.clash.webview.BZYWebViewOtherBiLai
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.EventListener
import java.util.Locale
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Shared listener implementation; [target] is the object the callback acts on and
 * [type] selects the behaviour of callbacks that serve several listeners.
 */
class ListenerAdapter(
    val target: Any,
    val type: Int
) : CallbackToFutureAdapter.Resolver<Any>,
    SharedElementCallback.OnSharedElementsReadyListener, InputConnectionCompat.OnCommitContentListener, FragmentResultListener, ReadOnlyProperty<Any?, Any>,
    Function<Any?, Any?>, AccessibilityViewCommand,
    CanvasCompat.CanvasOperation, AccessibilityManagerCompat.TouchExplorationStateChangeListener,
    AnimatableView.Listener, ViewUtils.OnApplyWindowInsetsListener,
    OnLoadMoreListener, OnItemClickListener,
    NavigationBarView.OnItemSelectedListener, H5PayCallback,
    EventListener.Factory {
    /**
     * State 0 queues the completer to be completed later, state 1 completes it at once, and states
     * 2 and 3 fail. The returned string only tags the future for debugging.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any>): Any? {
        target as ConnectionHolder
        return when (target.state) {
            0 -> {
                target.completers.add(completer)
                "ConnectionHolder, state = ${target.state}"
            }

            1 -> {
                // State 1 promises a connection, so a null connection throws instead of completing
                // the future with null.
                val connection =
                    target.connection ?: error("ConnectionHolder state is incorrect.")
                completer.set(connection)
                "ConnectionHolder, state = ${target.state}"
            }

            2 -> error("Service has been disconnected.")
            // The stored failure is rethrown, so every caller sees the same exception instance.
            3 -> throw target.failure
            else -> error("Connection state is invalid")
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any {
        return target
    }

    override fun apply(input: Any?): Any? {
        (target as Locale)
        (input as SupportSQLiteDatabase)
        // The target must be a Locale and the input a SupportSQLiteDatabase, or the casts throw.
        // Null is returned because only the side effect matters.
        input.setLocale(target)
        return null
    }

    override fun onAnimationEnd() {
        (target as Animator)
        // Each end restarts the animator, so the animation repeats.
        target.start()
    }

    override fun onApplyWindowInsets(
        v: View?,
        insets: WindowInsetsCompat?,
        padding: ViewUtils.RelativePadding?
    ): WindowInsetsCompat {
        target as SearchView
        val initialPadding = target.g
        val isRtl: Boolean = ViewUtils.isLayoutRtl(initialPadding)
        // In RTL the relative start is the right edge, so start and end swap before the insets are
        // added. For example, with RTL, start 8, end 16, and insets left 0 and right 24, the
        // result is left 16 and right 32.
        val startPadding: Int = if (isRtl) padding!!.end else padding!!.start
        val endPadding: Int = if (isRtl) padding.start else padding.end
        initialPadding.setPadding(
            (startPadding + insets!!.systemWindowInsetLeft),
            padding.top,(endPadding + insets.systemWindowInsetRight),
            padding.bottom
        )
        // The same insets are returned unchanged, so they are not consumed here.
        return insets
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat?,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        target as View
        var extras = opts
        // Bit 0x1 asks for read permission on the content URI, and that grant exists only from API
        // 25.
        if (Build.VERSION.SDK_INT >= 25 && (0x1 and flags) != 0) {

            try {
                inputContentInfo!!.requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                // If permission cannot be granted, the content is rejected rather than delivered
                // without access.
                return false
            }
            val contentInfo = inputContentInfo!!.unwrap() as Parcelable
            // The copy keeps the caller's bundle unchanged when the content-info extra is added.
            extras = if (opts == null) Bundle() else Bundle(
                opts
            )
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo)
        }
        // Source 2 marks the content as coming from an input method. The commit counts as handled
        // only when the view consumes the whole payload and the remainder is null.
        return ViewCompat.performReceiveContent(
            target,
            ContentInfoCompat.Builder(
                ClipData(
                    inputContentInfo!!.description,
                    ClipData.Item(inputContentInfo.contentUri)
                ), 2
            )
                .setLinkUri(inputContentInfo.linkUri)
                .setExtras(extras)
                .build()

        ) == null
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        (target as (String, Bundle) -> Unit).invoke(requestKey, result)
    }

    override fun create(call: Call): EventListener {
        // Every call gets the same listener instance.
        target as EventListener
        return target
    }

    override fun onLoadMore() {
        // Here and in the other callbacks below, type picks the cast of target, so a type that
        // does not match the target throws ClassCastException.
        when (type) {
            13 -> {
                target as ActivityActivity
                target.activityAtyVM.getActivity(target.pageInfo)
            }

            else -> {
                target as ExpensesRecordActivity
                target.expensesRecordVM.getExpensesRecord(target.pageInfo)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (type) {
            14 -> {
                target as ChangeNodeTzActivity
                val node = adapter.getItem(position) as ClashNodebBean
                com.pelvarel.vpn.common.log.Log.i("select_node : ${node.name}")
                MMKV.defaultMMKV().encode("node_select_name_key", node.name)
                target.nodeListAdapter.notifyItemChanged(target.nodeListAdapter.selectedPosition)
                // Tapping the selected row again clears the selection to -1. The old row is
                // refreshed before the change and the new one after it, so both rows redraw.
                target.nodeListAdapter.selectedPosition = if (target.nodeListAdapter.selectedPosition != position) position else -1
                target.nodeListAdapter.notifyItemChanged(position)
                target.launch(Dispatchers.IO, block = AutoSelectNodeLambda(target))
            }

            else -> {
                target as DialogDoMainChoose
                val defaultAddress: DomainItemBean = adapter.getItem(position) as DomainItemBean
                // An empty address leaves the host and subscription URL unchanged, but the
                // selection still toggles.
                if (!TextUtils.isEmpty(defaultAddress.address)) {
                    MMKV.defaultMMKV().encode("current_host", defaultAddress.address)
                    if (!TextUtils.isEmpty(UIMainActivity.subUrl)) {

                        val newSubUrl = UIMainActivity.subUrl!!.replace(
                            "https://[^/]+/".toRegex(),
                            "${defaultAddress.address}/"
                        )
                        // The memory copy and the stored copy are updated together so that they
                        // agree.
                        UIMainActivity.subUrl = newSubUrl
                        MMKV.defaultMMKV().encode("PROFILE_SUB_URL", newSubUrl)
                    }
                }
                target.domainListAdapter.notifyItemChanged(target.domainListAdapter.selectedPosition)
                target.domainListAdapter.selectedPosition =
                    if (target.domainListAdapter.selectedPosition != position) position else -1
                target.domainListAdapter.notifyItemChanged(position)
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        target as UIMainActivity
        when (item.itemId) {
            R.id.navigation_home -> {
                // Each fragment is created on first selection and then reused.
                if (target.homeFragment == null) {
                    target.homeFragment = HomeFragment()
                }
                target.homeFragment!!.also { target.showFragment(it, "HOME") }
            }
            R.id.navigation_setting -> {
                if (target.settingFragment == null) {
                    target.settingFragment = SettingFragment()
                }
               target.settingFragment!!.also { target.showFragment(it, "SETTING"); }
            }
        }
        // This always returns true, so the tapped item shows as selected even when its id matches
        // neither branch.
        return true
    }

    override fun onPayResult(payResultModel: H5PayResultModel?) {
        when (type) {
            18 -> {
                target as BZYWebViewActivity
                Logger.d(
                    "支付结果返回:" + payResultModel!!.resultCode + " : " + payResultModel.returnUrl
                )
                // Only type 18 marks the payment as done before the result is handled.
                target.setPayed(true)
                // Handling of the result is posted to the UI thread. Each page passes its own
                // code, 21, 22 or 23.
                target.runOnUiThread(
                    TaskRunnable(
                        21,
                        payResultModel,
                        target
                    )
                )
            }

            19 -> {
                target as BZYWebViewOther
                Logger.d(
                    "支付结果返回:" + payResultModel!!.resultCode + " : " + payResultModel.returnUrl
                )
                target.runOnUiThread(
                    TaskRunnable(
                        22,
                        payResultModel,
                        target
                    )
                )
            }

            else -> {
                target as BZYWebViewOtherBiLai
                Logger.d(
                    "支付结果返回:" + payResultModel!!.resultCode + " : " + payResultModel.returnUrl
                )
                target.runOnUiThread(
                    TaskRunnable(
                        23,
                        payResultModel,
                        target
                    )
                )
            }
        }
    }

    override fun onSharedElementsReady() {
        (target as android.app.SharedElementCallback.OnSharedElementsReadyListener)
        d.a(target)
    }

    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        when (type) {
            9 -> {
                target as SearchBar
                target.isFocusableInTouchMode = enabled
            }

            else -> {
                target as i_2
                // Only when h exists and its inputType is 0 is d's importance set to 2 (no) while
                // touch exploration is on, and to 1 (yes) when it is off.
                if (target.h != null) {
                    if (target.h!!.inputType == 0) {
                        ViewCompat.setImportantForAccessibility(
                            target.d,
                            if (enabled) 2 else 1
                        )
                    }
                }
            }

        }
    }

    override fun perform(
        view: View?,
        arguments: AccessibilityViewCommand.CommandArguments?
    ): Boolean {
        (target as BottomSheetDragHandleView)
        return target.a()
    }

    override fun run(canvas: Canvas) {
        when (type) {
            7 -> MaskableFrameLayout.a(target as MaskableFrameLayout, canvas)
            else -> NavigationView.a(target as NavigationView, canvas)
        }
    }

}
