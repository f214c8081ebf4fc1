/*
 * Runs an Alipay payment for the given order string, logs the result map and hands it to
 * PayResultCoroutine.
 */
package app.ui.handlers

import android.util.Log
import com.alipay.sdk.app.PayTask
import com.galdalio.clash.act.MemberRechargeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlipayPayLambda(private val scope: CoroutineScope,private val activity: MemberRechargeActivity,private val payInfo:String) {
    fun run() {
        val payTask = PayTask(activity)
        // payV2 returns its result synchronously, so run waits for the whole payment flow; the
        // handling below is switched to Dispatchers.Main, so PayResultCoroutine runs on the main
        // thread whatever thread called run.
        val result = payTask.payV2(payInfo, true)
        Log.i("payResult", "result::${result}")
        scope.launch(Dispatchers.Main) {
            PayResultCoroutine(result, activity).invoke()
        }
    }
}
