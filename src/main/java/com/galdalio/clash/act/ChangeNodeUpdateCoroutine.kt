/*
 * Picks a profile through UIMainActivity.profileBinder and stores its uuid on the activity. It
 * prefers the first profile named by Conf.getClashConfName, otherwise the last one queryAll
 * returns. On delete it removes that profile, clears the NODE_All_ITEM_NAME_KEY MMKV entry and
 * passes nowSubUrl to applySubscription. Otherwise it activates the profile, points its source at
 * nowSubUrl when the two differ, then updates it.
 */
package com.galdalio.clash.act

import android.text.TextUtils
import app.ui.handlers.FetchStatusLogger
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.model.Profile
import com.tencent.mmkv.MMKV
import com.galdalio.clash.conf.Conf
import kotlinx.coroutines.delay

suspend fun ChangeNodeTzActivity.changeNodeUpdate(isDelete: Boolean) {
    // 检查是否有这个配置文件
    val profileManager = UIMainActivity.profileBinder ?: return
    var profile : Profile? = null
    var found : Profile? = null

    // When no name matches, the forEach leaves found at the last listed profile; an empty list
    // leaves it null and the function returns without acting.
    profileManager.queryAll().firstOrNull {
        it.name == Conf.getClashConfName(applicationContext)
    }?.let {
        found = it
    } ?: let {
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

    Log.d("ChangeNode22 uuid==>" + profile!!.uuid)
    if (isDelete) {
        Log.d("gogogogogo" + " isDelete")
        profileManager.delete(profile!!.uuid)
    }else{
        Log.d("gogogogogo" + " update")


        // 激活还是更新
        profileManager.setActive(profile!!)

        delay(500)

        // An empty source is not patched here, whereas nodeGroupSync patches it too.
        if (!TextUtils.isEmpty(profile!!.source) && profile!!.source != nowSubUrl) {
            Log.d("updateProfile" + " patch")
            profileManager.patch(profile!!.uuid, profile!!.name, nowSubUrl, 1800000L)
            Log.d("updateProfile" + " patch 1")
            profileManager.commit(profile!!.uuid, FetchStatusLogger(1))
            Log.d("updateProfile" + " patch 2")
        }

        Log.d("updateProfile" + " go update")
        profileManager.update(profile!!.uuid)

        Log.d("gogogogogo" + " end")
        // The update path returns here, so the MMKV removal and applySubscription run only after a delete.
        return
    }

    // 删除或者写入配置文件
    MMKV.defaultMMKV().removeValueForKey("NODE_All_ITEM_NAME_KEY")

    applySubscription(profileManager, nowSubUrl)

    Log.d("gogogogogo" + " end")
}
