/*
 * Picks the profile by the same rule as changeNodeUpdate and stores its uuid. With isDeleteConfig
 * it only clears the NODE_All_ITEM_NAME_KEY MMKV entry and leaves the profile in place. Otherwise
 * it activates the profile, patches and commits nowSubUrl when the source is empty or different,
 * and then updates it.
 */
package com.galdalio.clash.act

import android.text.TextUtils
import app.ui.handlers.FetchStatusLogger
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.model.Profile
import com.tencent.mmkv.MMKV
import com.galdalio.clash.conf.Conf

suspend fun NodeGroupActivity.nodeGroupSync(isDeleteConfig: Boolean) {
    // 先判断是否已经有配置文件
    val profileManager = UIMainActivity.profileBinder?: return
    var found : Profile? = null
    var profile : Profile? = null

    profileManager.queryAll().let {
        Log.d("queryAll().size ==>" + it.size)
    }

    // This loop keeps the last profile whose name matches, not the first.
    profileManager.queryAll().forEach {
        val confName = Conf.getClashConfName(applicationContext)
        Log.d(" it_pf.name ==>" + it.name + ", confName==>" + confName)

        if (confName == it.name) {
            found = it
        }
    }

    if (found == null) {
        profileManager.queryAll().forEach {
            found = it
        }
    }

    found?.let {
        profile = it
    } ?: let {
        return
    }

    uuid = profile!!.uuid
    // 如果是删除 profile
    if (isDeleteConfig) {
        MMKV.defaultMMKV().removeValueForKey("NODE_All_ITEM_NAME_KEY")
        return
    }

    // 激活
    profileManager.setActive(profile!!)

    // 如果没有订阅来源，则重写
    if (TextUtils.isEmpty(profile!!.source)) {
        // Both branches apply the same patch and differ only in the value given to
        // FetchStatusLogger.
        profileManager.patch(profile!!.uuid, profile!!.name, nowSubUrl, 1800000L)
        profileManager.commit(profile!!.uuid, FetchStatusLogger(3))
    }else if (profile!!.source != nowSubUrl) {
        profileManager.patch(profile!!.uuid, profile!!.name, nowSubUrl, 1800000L)
        profileManager.commit(profile!!.uuid, FetchStatusLogger(2))
    }

    // update
    profileManager.update(profile!!.uuid)
}
