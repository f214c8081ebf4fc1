package com.galdalio.clash.act

import android.text.TextUtils
import app.ui.handlers.FetchStatusLogger
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.model.Profile
import com.tencent.mmkv.MMKV
import com.galdalio.clash.conf.Conf
import kotlinx.coroutines.delay

/**
 * Uses the profile named by Conf if one exists, otherwise the last profile from queryAll; returns
 * when there are no profiles.
 */
suspend fun ChangeNodeTzActivity.changeNodeUpdate(isDelete: Boolean) {
    // 检查是否有这个配置文件
    val do2 = UIMainActivity.profileBinder ?: return
    var pf2 : Profile? = null
    var pf : Profile? = null

    do2.queryAll().firstOrNull {
        it.name == Conf.getClashConfName(applicationContext)
    }?.let {
        pf = it
    } ?: let {
        do2.queryAll().forEach {
            pf = it
        }
    }

    pf?.let {
        pf2 = it
    } ?: let {
        return
    }

    uuid = pf2!!.uuid

    Log.d("ChangeNode22 uuid==>" + pf2!!.uuid)
    if (isDelete) {
        Log.d("gogogogogo" + " isDelete")
        do2.delete(pf2!!.uuid)
    }else{
        Log.d("gogogogogo" + " update")


        // 激活还是更新
        do2.setActive(pf2!!)

        delay(500)

        // Repoints only a profile with a non-empty source that differs from nowSubUrl; 1800000L ms
        // is 30 minutes.
        if (!TextUtils.isEmpty(pf2!!.source) && pf2!!.source != nowSubUrl) {
            Log.d("updateProfile" + " patch")
            do2.patch(pf2!!.uuid, pf2!!.name, nowSubUrl, 1800000L)
            Log.d("updateProfile" + " patch 1")
            do2.commit(pf2!!.uuid, FetchStatusLogger(1))
            Log.d("updateProfile" + " patch 2")
        }

        Log.d("updateProfile" + " go update")
        do2.update(pf2!!.uuid)

        Log.d("gogogogogo" + " end")
        // The update path returns here, so the MMKV removal and setSub2 run only after a delete.
        return
    }

    // 删除或者写入配置文件
    MMKV.defaultMMKV().removeValueForKey("NODE_All_ITEM_NAME_KEY")

    setSub2(do2, nowSubUrl)

    Log.d("gogogogogo" + " end")
}
