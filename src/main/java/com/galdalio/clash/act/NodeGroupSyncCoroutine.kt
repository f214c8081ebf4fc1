package com.galdalio.clash.act

import android.text.TextUtils
import app.ui.handlers.FetchStatusLogger
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.model.Profile
import com.tencent.mmkv.MMKV
import com.galdalio.clash.conf.Conf

suspend fun NodeGroupActivity.nodeGroupSync(isDeleteConfig: Boolean) {
    // 先判断是否已经有配置文件
    val do2 = UIMainActivity.profileBinder?: return
    var pf : Profile? = null
    var pf2 : Profile? = null

    do2.queryAll().let {
        Log.d("queryAll().size ==>" + it.size)
    }

    // The last profile whose name matches wins; with no match, the last queried profile is used.
    do2.queryAll().forEach {
        val confName = Conf.getClashConfName(applicationContext)
        Log.d(" it_pf.name ==>" + it.name + ", confName==>" + confName)

        if (confName == it.name) {
            pf = it
        }
    }

    if (pf == null) {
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
    // 如果是删除 pf
    if (isDeleteConfig) {
        // Deleting here only clears the cached node-name key; the profile itself is kept.
        MMKV.defaultMMKV().removeValueForKey("NODE_All_ITEM_NAME_KEY")
        return
    }

    // 激活
    do2.setActive(pf2!!)

    // 如果没有订阅来源，则重写
    if (TextUtils.isEmpty(pf2!!.source)) {
        // Both branches patch identically; only the FetchStatusLogger code differs: 3 for empty
        // source, 2 for changed.
        do2.patch(pf2!!.uuid, pf2!!.name, nowSubUrl, 1800000L)
        do2.commit(pf2!!.uuid, FetchStatusLogger(3))
    }else if (pf2!!.source != nowSubUrl) {
        do2.patch(pf2!!.uuid, pf2!!.name, nowSubUrl, 1800000L)
        do2.commit(pf2!!.uuid, FetchStatusLogger(2))
    }

    // update
    do2.update(pf2!!.uuid)
}
