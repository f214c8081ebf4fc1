package com.galdalio.clash.act

import java.util.TimerTask

/**
 * 忘记密码
 */
class ForGetPwdTimerTask(private val activity: ForGetPwdActivity):TimerTask() {
    /**
     * Runs on the Timer thread. View changes are posted with runOnUiThread, with the count read
     * here before the counter is decremented.
     */
    override fun run() {
        if (activity.sms_timer_num >= 0){
            val seconds = activity.sms_timer_num
            activity.runOnUiThread {
                activity.send_sms_tv.isEnabled = false
                activity.send_sms_tv.text = "${seconds}s"
            }
            activity.sms_timer_num--
        } else {
            // Once the count goes below 0, the button is restored and the task cancels its own
            // timer.
            activity.runOnUiThread {
                activity.send_sms_tv.isEnabled = true
                activity.send_sms_tv.text = "获取验证码"
            }
            //定时器销毁
            activity.timerTask?.cancel()
            activity.timer?.purge()
            activity.timer?.cancel()
            activity.timerTask = null
            activity.timer = null
        }
    }
}
