/*
 * Shows the point-card recharge screen. onCreate binds the card-number field, the recharge button
 * and the balance text, attaches a PointCardClickListener to the button and asks MyPointCardVM for
 * the current balance. Request progress comes back through httpLoading, httpSuccess and
 * httpFailure. Each of these handles only the recharge and balance request types and ignores the
 * rest. A single loading dialog serves both requests: a loading status creates or reuses it, and a
 * success or failure cancels it.
 */
package com.galdalio.clash.act

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.orhanobut.logger.Logger
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.NormalMessageRsp
import com.galdalio.clash.net.http.entity.NormalRsp
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import callbacks.PointCardClickListener

/**
 * 点卡充值界面
 */
class MyPointCardActivity : BaseActivity() {
    lateinit var pointCardIdEt: EditText//点卡卡号
    private lateinit var pointCardRechargeTv: TextView//确认充值按钮
    private lateinit var pointCardBalanceTv: TextView//点卡余额

    lateinit var  pointCardVM: MyPointCardVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_pointcard)
        showTitleBar("我的点卡")
        // ViewModelProvider returns the same MyPointCardVM for this activity across recreation,
        // and observe is called before the first balance request below.
        pointCardVM = ViewModelProvider(this).get(MyPointCardVM::class.java)
        observe(this,pointCardVM)
        pointCardIdEt = this.findViewById(R.id.et_point_card_id)
        pointCardRechargeTv = this.findViewById(R.id.tv_point_card_recharge)
        pointCardBalanceTv = this.findViewById(R.id.tv_point_card_balance)

        pointCardRechargeTv.setOnClickListener(PointCardClickListener(this))

        pointCardVM.getPointCardSurplus()
    }

    /**
     * Created lazily on the first loading status; until then it is null, which the safe calls in
     * the success and failure handlers tolerate.
     */
    private var rxDialogShapeLoading: RxDialogShapeLoading? = null

    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        if(httpStatus.reqType == HttpReqType.POINT_CARD_RECHARGE){
            rxDialogShapeLoading?.cancel()
            val normal = httpStatus.rsp
            if(normal is NormalMessageRsp){
                // Only code "1000" counts as success; any other code is shown as the code followed
                // directly by the message, with no separator.
                if (normal.code != "1000"){
                    RxToast.error(normal.code + normal.message)
                }else{
                    RxToast.info("点卡充值成功！")
                    // After a successful recharge the card number is cleared and the balance is
                    // queried again, so the screen shows the new total.
                    pointCardIdEt.text.clear()
                    pointCardVM.getPointCardSurplus()
                }
            }

        }else if(httpStatus.reqType == HttpReqType.GET_POINTCARD_SURPLUS){
            rxDialogShapeLoading?.cancel()
            val normal = httpStatus.rsp
            // A response of any other type is dropped silently, after the dialog has already been
            // cancelled.
            if(normal is NormalRsp){
                if (normal.code == "1000"){
                    // From API 24 the flagged fromHtml overload is used, and older versions only
                    // have the one-argument form; for data 25 the text reads 剩余点数：25 (remaining
                    // points).
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        pointCardBalanceTv.text = Html.fromHtml("剩余点数：${normal.data}", Html.FROM_HTML_MODE_LEGACY);
                    }else{
                        pointCardBalanceTv.text = Html.fromHtml("剩余点数：${normal.data}")
                    }
                }else{
                    RxToast.error(normal.code + normal.message)
                }
            }
        }
    }

    override fun httpFailure(httpStatus: HttpStatus.Failure) {
        if(httpStatus.reqType == HttpReqType.POINT_CARD_RECHARGE){
            rxDialogShapeLoading?.cancel()
            // The failure message goes only to the log, while the user sees a fixed toast for each
            // request type.
            Logger.d("点卡充值异常:${httpStatus.msg}")
            RxToast.error("点卡充值异常")
        }else if(httpStatus.reqType == HttpReqType.GET_POINTCARD_SURPLUS){
            rxDialogShapeLoading?.cancel()
            Logger.d("查询点卡余额异常:${httpStatus.msg}")
            RxToast.error("查询点卡余额异常")
        }
    }

    override fun httpLoading(httpStatus: HttpStatus.Loading) {
        if(httpStatus.reqType == HttpReqType.POINT_CARD_RECHARGE){
            if(rxDialogShapeLoading == null){
                rxDialogShapeLoading = RxDialogShapeLoading(this)
            }
            // Both request types reuse one dialog and only swap its message; show is called only
            // when the dialog is not already visible, so a repeated loading status does not show
            // it twice.
            rxDialogShapeLoading?.setMessage("正在充值，请稍后...")
            if(rxDialogShapeLoading?.isShowing == false){
                rxDialogShapeLoading?.show()
            }
        }else if(httpStatus.reqType == HttpReqType.GET_POINTCARD_SURPLUS){
            if(rxDialogShapeLoading == null){
                rxDialogShapeLoading = RxDialogShapeLoading(this)
            }
            rxDialogShapeLoading?.setMessage("正在查询点卡余额，请稍后...")
            if(rxDialogShapeLoading?.isShowing == false){
                rxDialogShapeLoading?.show()
            }
        }
    }
}
