/*
 * Asks the view model for node proxy data for the activity's current subscription URL, passing a
 * NodeProxiesCallback to receive the result.
 */
package app.ui.handlers

import com.galdalio.clash.act.BeforeNodeChooseActivity
import com.galdalio.clash.act.NodeProxiesCallback

/**
 * 加载节点代理信息
 */
internal fun loadNodeProxies(activity: BeforeNodeChooseActivity) {
    // The added text begins with "&", so nowSubUrl must already have a query part; for example
    // "sub?id=1" becomes "sub?id=1&flag=clash".
    activity.viewModel.getNodeOther(activity.nowSubUrl + "&flag=clash", NodeProxiesCallback(activity))
}
