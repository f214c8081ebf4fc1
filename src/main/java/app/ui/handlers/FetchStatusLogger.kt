/*
 * Observer that logs each fetch status update it receives. status.args is turned into JSON by a
 * new Gson instance on every call, and the progress value is added after it. The type fixed at
 * construction only picks which logger and message prefix are used. No state is kept between
 * updates, so calls can come in any order.
 */
package app.ui.handlers

import android.util.Log
import com.pelvarel.vpn.core.model.FetchStatus
import com.pelvarel.vpn.service.remote.IFetchObserver
import com.google.gson.Gson
import com.galdalio.clash.conf.Conf

internal class FetchStatusLogger(private val type: Int) : IFetchObserver {
    override fun updateStatus(status: FetchStatus) {
        when(type){
            // Types 0, 4, 5 and 6, and any other value, log through Android Log with Conf.TAG; for
            // example, args that serialize to ["x"] with progress 40 give "new updateStatus:
            // ["x"], pro==>40".
            0 -> {Log.d(
                Conf.TAG,
                "new updateStatus: " + Gson().toJson(status.args) + ", pro==>" + status.progress
            ) }
            // Types 1 and 2 write the "updateProfile updateStatus:" prefix through the app's own
            // log class, which is called here without a tag; type 3 adds "new" to that prefix.
            1 -> { com.pelvarel.vpn.common.log.Log.d(
                "updateProfile updateStatus: " + Gson().toJson(status.args) + ", pro==>" + status.progress
            ) }
            2 ->{
                com.pelvarel.vpn.common.log.Log.d(
                    "updateProfile updateStatus: " + Gson().toJson(status.args) + ", pro==>" + status.progress
                )
            }
            3 -> {
                com.pelvarel.vpn.common.log.Log.d(
                    "updateProfile new updateStatus: " + Gson().toJson(status.args) + ", pro==>" + status.progress
                )
            }
            4 -> {
                Log.d(
                    Conf.TAG,
                    "new updateStatus: " + Gson().toJson(status.args) + ", pro==>" + status.progress
                )
            }
            5 -> {
                Log.d(
                    Conf.TAG,
                    "new updateStatus: " + Gson().toJson(status.args) + ", pro==>" + status.progress
                ) }
            6 -> {
                Log.d(
                    Conf.TAG,
                    "new updateStatus: " + Gson().toJson(status.args) + ", pro==>" + status.progress
                ) }
            else -> {
                Log.d(
                    Conf.TAG,
                    "new updateStatus: " + Gson().toJson(status.args) + ", pro==>" + status.progress
                ) }
        }
    }
}
