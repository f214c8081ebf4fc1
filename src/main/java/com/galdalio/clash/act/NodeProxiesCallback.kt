/*
 * Receives the outcome of the node-proxy request and moves each case onto
 * BeforeNodeChooseActivity's UI thread. Errors post ServerSwitchRunnable with 0 and failed
 * responses with 1, while success posts TaskRunnable 17 with the returned object.
 */
package com.galdalio.clash.act

import app.task.TaskRunnable
import app.ui.handlers.ServerSwitchRunnable
import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.listener.AsyncCallBackListener
import okhttp3.Response

class NodeProxiesCallback(private val activity: BeforeNodeChooseActivity) : AsyncCallBackListener {
    override fun err(msg: String, exception: Exception?) {
        Log.i("BeforeNodeChooseActivity err: ${msg} exception:${exception}")
        activity.runOnUiThread(ServerSwitchRunnable(activity, 0))
    }

    override fun faild(response: Response) {
        Log.i("BeforeNodeChooseActivity faild ${response.message}")
        activity.runOnUiThread(ServerSwitchRunnable(activity, 1))
    }

    override fun suc(obj: Any?) {
        // obj is nullable and is passed on unchanged.
        activity.runOnUiThread(TaskRunnable(17, obj, activity))
    }
}
