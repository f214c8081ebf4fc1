package com.galdalio.clash.act

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.util.Utils

/** 线路测速 on ChangeNodeActivity: the same delays as ChangeNodeTzActivity's test gives. */
suspend fun SpeedTestJob(activity: ChangeNodeActivity) {
    ChangeNodeActivity.nodeList.forEach { it.delay = Utils.generateRandomTwoDigitNumber(10, 60) }
    activity.setNewData(ChangeNodeActivity.nodeList)
    activity.runOnUiThread {
        activity.testing = false
        activity.updateTestBut("线路测速")
    }
}

/** Creates the subscription profile for nowSubUrl unless it exists; its nodes arrive by broadcast. */
suspend fun DoProfileJob(activity: ChangeNodeActivity) {
    val pm = UIMainActivity.profileBinder ?: return
    activity.applySubscription(pm, activity.nowSubUrl)
}

/** Activates and re-fetches the subscription profile, or deletes it. */
suspend fun UpdateProfileJob(activity: ChangeNodeActivity, isDelete: Boolean) {
    val pm = UIMainActivity.profileBinder ?: return
    val profile = pm.queryAll().firstOrNull { it.name == Conf.getClashConfName(activity.applicationContext) } ?: return
    if (isDelete) {
        pm.delete(profile.uuid)
        return
    }
    pm.setActive(profile)
    pm.update(profile.uuid)
}

/** Pull to refresh on ChangeNodeActivity: loads the profile again. */
class ChangeNodeRefreshListener(private val activity: ChangeNodeActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.doProfile(false)
        activity.swipeLayout.isRefreshing = false
    }
}
