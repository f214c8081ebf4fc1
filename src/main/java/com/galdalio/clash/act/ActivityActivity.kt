/*
 * Shows a paged list of activity entries and reloads it from the first page on every onStart,
 * adding further pages as the list is scrolled. ActivityAtyVM sends each request, and the result
 * comes back through httpLoading, httpFailure and httpSuccess, which act only on the GetActivity
 * request type. pageInfo is shared by the request and the result handling: it is reset before the
 * first request and moves forward only after a page with rows arrives. Tapping an item routes by
 * its redirectLink to a bind-account flow, the recharge screen, or a dialog that first copies a
 * command to the clipboard.
 */
package com.galdalio.clash.act

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.listener.MyAdapterListener
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.Activity_
import com.galdalio.clash.net.http.entity.GetActivityRsp
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.util.Utils
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.adapter.GetActivityAdapter
import com.galdalio.clash.view.dialog.ActivityLinkDialog
import com.galdalio.clash.view.dialog.DialogBandChoose
import app.ui.click.ClickHandler
import app.ui.handlers.DialogDismissClickListener
import app.ui.handlers.LinkOpenClickListener
import app.ui.handlers.RefreshListener
import util.ToastHelper
import app.ui2.ListenerAdapter

class ActivityActivity : BaseActivity() {
    lateinit var activityAtyVM: ActivityAtyVM
    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var activityRv: RecyclerView
    lateinit var getActivityAdapter: GetActivityAdapter
    /**
     * The same instance is passed to every request, so isFirstPage in the result callbacks
     * describes the page that was just asked for.
     */
    val pageInfo = PageInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_activity)
        activityAtyVM = ViewModelProvider(this).get(ActivityAtyVM::class.java)
        // This runs after the view model is created, because observe needs the instance.
        observe(this, activityAtyVM)
        findViewById<AppCompatImageView>(R.id.aiBack).apply {
            setOnClickListener(ClickHandler(this@ActivityActivity, 7))
        }
        swipeLayout = findViewById(R.id.swipeLayout)
        activityRv = findViewById(R.id.rv_expenses_record)
        activityRv.layoutManager = LinearLayoutManager(this@ActivityActivity)
        getActivityAdapter = GetActivityAdapter(R.layout.get_activity_item_layout,
            object : MyAdapterListener {
                override fun onMyItemChildClickListener(itemBean: Activity_) {
                    // The "BindAccount" check runs first, so a link containing both "BindAccount"
                    // and "weekcharge" opens the bind flow.
                    val contains = itemBean.redirectLink.contains("BindAccount")
                    if(contains){
                        showBindAccDialog(this@ActivityActivity,itemBean)
                    }else if (itemBean.redirectLink.contains("weekcharge")){
                        startActivity(Intent(CommonUtils.getApp(), MemberRechargeActivity::class.java))
                    }else{
                        showActDialog(this@ActivityActivity,itemBean)
                    }
                }
            })
        getActivityAdapter.animationEnable = true
        activityRv.adapter = getActivityAdapter

        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189))
        swipeLayout.setOnRefreshListener(RefreshListener(this, 0))

        // With isEnableLoadMoreIfNotFullPage set to false, a first page too short to fill the
        // screen does not start a load-more request by itself.
        getActivityAdapter.loadMoreModule.setOnLoadMoreListener(ListenerAdapter(this, 13))
        getActivityAdapter.loadMoreModule.isAutoLoadMore = true
        getActivityAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false



    }

    /**
     * The command is copied to the clipboard before the dialog opens, so it stays copied even if
     * the user cancels. cancelable(false) means only the two buttons can close the dialog.
     */
    private fun showActDialog(activity: ActivityActivity, item: Activity_) {
        val userCommand = MMKV.defaultMMKV().decodeString("userCommand", "")!!
        // The stored userCommand is added after the item's copyContent. If nothing is stored it
        // adds "", so the text sent is just copyContent.
        val sendContent = item.copyContent+userCommand
        val clipboardManager =activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("label", sendContent)
        clipboardManager.setPrimaryClip(clipData)
        RxToast.info( resources.getString(R.string.commandCopySend))
        MaterialDialog(activity).show {
            cancelable(false)
            cornerRadius(res = R.dimen.dp_10)
            customView(
                R.layout.act_dialog_layout,
                scrollable = false,
                noVerticalPadding = true,
                horizontalPadding = false
            )
            getCustomView().findViewById<TextView>(R.id.tv_pay_finish)
                .setOnClickListener(LinkOpenClickListener(activity,item,this))
            getCustomView().findViewById<TextView>(R.id.tv_pay_cancle)
                .setOnClickListener(DialogDismissClickListener(this, 0))
            getCustomView().findViewById<TextView>(R.id.act_dia_title)
                .text = item.title
            getCustomView().findViewById<TextView>(R.id.tv_act_info)
                .text = item.content
            getCustomView().findViewById<TextView>(R.id.tv_act_tz)
                .text = resources.getString(R.string.JumpLink)+item.redirectLink
            getCustomView().findViewById<TextView>(R.id.tv_act_com)
                .text = resources.getString(R.string.command)+sendContent+resources.getString(R.string.copySend)
        }
    }
    /**
     * A remembered username that is already an email or phone number only gets a toast. Any other
     * username gets the link dialog, where the user can bind an account or go to recharge.
     */
    private fun showBindAccDialog(activity: ActivityActivity, item: Activity_) {
        val username = MMKV.defaultMMKV().decodeString("remember_username", "")!!
        if (Utils.isEmail(username) || Utils.isPhoneNumber(username)) {
            ToastHelper.showInfoToast(activity.resources, R.string.bindingAgi, "getString(...)")
        } else {
            val dialog = ActivityLinkDialog(activity)
            dialog.showDialog(item,"",2)
            dialog.setOnDialogClickListener(object :ActivityLinkDialog.ActivityLinkListener{
                override fun onFinishClickListener(bean: Activity_?) {
                }

                override fun onBindClickListener() {
                    showBingDialogChoose(activity)
                }
                override fun onCancelClickListener() {
                    dialog.dismiss()
                }
                override fun onGORechargeClickListener() {
                    val intent = Intent(CommonUtils.getApp(), MemberRechargeActivity::class.java)
                    // The dialog is dismissed after the recharge screen starts.
                    // onBindClickListener leaves it open behind the bind chooser.
                    activity.startActivity(intent)
                    dialog.dismiss()
                }
            })
        }
    }

    /**
     * The chooser's answer is passed to BandPhoneActivity as the boolean extra "isPhone".
     */
    private fun showBingDialogChoose(activity: ActivityActivity) {
        val dialogView = DialogBandChoose(activity)
        dialogView.setOnBandClickListener(object : DialogBandChoose.OnBandClickListener {
            override fun onBandClick(isPhone: Boolean) {
                val intent =
                    Intent(CommonUtils.getApp(), BandPhoneActivity::class.java)
                intent.putExtra("isPhone", isPhone)
                activity.startActivity(intent)
            }
        })
        dialogView.show()
    }

    override fun onStart() {
        super.onStart()
        // Load-more is turned off while the first page is fetched, so a scroll cannot ask for
        // another page before the reset takes effect. httpSuccess turns it back on.
        getActivityAdapter.loadMoreModule.isEnableLoadMore = false
        // Resetting here makes every return to the screen reload from the first page instead of
        // adding to what is already shown.
        pageInfo.reset()
        activityAtyVM.getActivity(pageInfo)
    }

    override fun httpLoading(httpStatus: HttpStatus.Loading) {
        if (httpStatus.reqType == HttpReqType.GetActivity) {
            // Only the first page drives the pull-to-refresh spinner. Later pages use the
            // adapter's load-more footer.
            if (pageInfo.isFirstPage) {
                swipeLayout.isRefreshing = true
            }
        }
    }

    override fun httpFailure(httpStatus: HttpStatus.Failure) {
        if (httpStatus.reqType == HttpReqType.GetActivity) {
            if (pageInfo.isFirstPage) {
                swipeLayout.isRefreshing = false
            }
            ToastHelper.showErrorToast(resources, R.string.getActivityError, "getString(...)")
            // pageInfo is not advanced on failure, so the next load-more request asks for the same
            // page again.
            getActivityAdapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        if (httpStatus.reqType == HttpReqType.GetActivity) {
            if (pageInfo.isFirstPage) {
                swipeLayout.isRefreshing = false
            }
            // This runs for every GetActivity success, even a non-200 code, and undoes the block
            // set in onStart.
            getActivityAdapter.loadMoreModule.isEnableLoadMore = true
            when (val rsp = httpStatus.rsp) {
                is GetActivityRsp -> {
                    if (rsp.code == 200) {
                        // An empty first page leaves no rows from an earlier visit.
                        if (pageInfo.isFirstPage && rsp.data?.data?.list.isNullOrEmpty()) getActivityAdapter.setList(null)
                        if (rsp.data != null) {
                            // The request asks for 5 rows per page. With 3 rows, loadMoreEnd stops
                            // paging. With exactly 5, loadMoreComplete allows one more request. If
                            // that request is empty it reaches loadMoreEnd in the else branch.
                            if (!rsp.data?.data?.list.isNullOrEmpty()) {
                                val data = rsp.data?.data?.list!!
                                if (pageInfo.isFirstPage) {
                                    getActivityAdapter.setList(data)
                                } else {
                                    getActivityAdapter.addData(data)
                                }
                                // The page moves forward only after rows have been shown, so an
                                // empty, null or failed response leaves the next request on the
                                // same page.
                                pageInfo.nextPage()
                                if (data.size < 5) {
                                    getActivityAdapter.loadMoreModule.loadMoreEnd(false)
                                } else {
                                    getActivityAdapter.loadMoreModule.loadMoreComplete()
                                }
                            } else {
                                getActivityAdapter.loadMoreModule.loadMoreEnd(false)
                            }
                        } else {
                            // A 200 reply with no data leaves paging open and pageInfo unchanged,
                            // so the next scroll asks for the same page again.
                            getActivityAdapter.loadMoreModule.loadMoreComplete()
                        }
                    } else {
                        // The code and the message are joined with no separator, for example
                        // "500error".
                        RxToast.error("${rsp.code}${rsp.message}")
                        getActivityAdapter.loadMoreModule.loadMoreFail()
                    }
                }
                else -> {}
            }
        }
    }
}
