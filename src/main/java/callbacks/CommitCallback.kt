package callbacks

import android.util.Log
import com.galdalio.clash.act.MainActivity
import com.pelvarel.vpn.core.model.FetchStatus
import com.pelvarel.vpn.service.remote.IFetchObserver

/** What MainActivity's profile commit reports to: each fetch step is logged under the screen's tag. */
class CommitCallback(private val activity: MainActivity) : IFetchObserver {
    override fun updateStatus(status: FetchStatus) {
        Log.d(activity.logTag, "commit: ${status.action} ${status.args} ${status.progress}/${status.max}")
    }
}
