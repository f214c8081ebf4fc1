/*
 * Base for fragments that share one layout with a title bar and a content frame. onCreateView
 * inflates fragment_base, and onViewCreated looks up its five views and hands them to the
 * subclass's init. observe attaches an HttpStatusObserver to a view model's statusData, and the
 * three http hooks are empty defaults for subclasses to override. switchServer moves the stored
 * current_host to the next backup host kept in MMKV.
 */
package com.galdalio.clash.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.request.HttpStatusObserver
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.net.http.HttpStatus

abstract class BaseFragment : Fragment() {

    /**
     * Registration is skipped only while statusData has an active observer, meaning one whose
     * owner is at least STARTED. An observer whose fragment is stopped does not count, so another
     * can be added then.
     */
    open fun observe(fragment: BaseFragment, viewMode: BaseViewMode) {
        //if里面判断该 LiveData 是否已有活跃的观察者,如果没有则注册观察者
        if (viewMode.statusData.hasActiveObservers()) {
            return
        }
        viewMode.statusData.observe(fragment, HttpStatusObserver(fragment))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    /**
     * The layout must define all five ids: a missing one yields null, and passing null to init's
     * non-null parameters throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val titleBarRl = view.findViewById<RelativeLayout>(R.id.rl_title_bar)
        val backIv = view.findViewById<ImageView>(R.id.iv_back)
        val moreIv = view.findViewById<TextView>(R.id.iv_more)
        val titleTv = view.findViewById<TextView>(R.id.tv_title)
        val container = view.findViewById<FrameLayout>(R.id.fl_container)
        init(titleBarRl, backIv, moreIv, titleTv, container)
    }

    abstract fun init(
        titleBarRl: RelativeLayout,
        backIv: ImageView,
        moreIv: TextView,
        titleTv: TextView,
        container: FrameLayout
    )

    open fun httpSuccess(httpStatus: HttpStatus.Success) {}
    open fun httpFailure(httpStatus: HttpStatus.Failure) {}
    open fun httpLoading(httpStatus: HttpStatus.Loading) {}

    /***
     * 遍历备用的URL
     */
    @Synchronized
    fun switchServer(): Boolean {
        // @Synchronized locks only this fragment instance, so different fragments can still
        // interleave these MMKV reads and writes.
        val mmkv = MMKV.defaultMMKV()
        var currentHost =
            mmkv.decodeString("current_host", "https://app.example")
        var switched = false

        mmkv.decodeStringSet("router_host", HashSet<String>())?.let {
            if (it.isEmpty()) {
                Log.d(Conf.TAG, "routerHost isEmpty")
                return false
            }
            Log.d(Conf.TAG, "routerHost not empty")
            // Removals change the decoded set; it is saved back to router_host below.
            val iterator = it.iterator()
            // Example: current host A and a set iterating A, B, C. A is dropped, B becomes
            // current_host, A goes to old_current_host and only C is saved. If the set holds only
            // A, it is saved empty, the host stays the same and false is returned.
            while (iterator.hasNext()) {
                val next = iterator.next()
                Log.e("Data", "遍历备用的url:$next")
                //先去除当前的 URL，再取出新的URL
                if (next == currentHost) {
                    iterator.remove()
                    continue
                } else {
                    Log.e("Retry", "切换到新url:$next")
                    //保存当前的url
                    mmkv.encode("old_current_host", currentHost)
                    iterator.remove()
                    switched = true
                    currentHost = next
                    break
                }
            }
            mmkv.encode("router_host", it)
            mmkv.encode("current_host", currentHost)
        }

        return switched

    }


}
