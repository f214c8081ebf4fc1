package com.galdalio.clash.listener

import android.content.Context
import com.galdalio.clash.net.http.entity.Activity_

/**
 * A tap on an activity row. The adapter reports it through onItemClick, the screen handles it in
 * onMyItemChildClickListener.
 */
interface MyAdapterListener {
    fun onMyItemChildClickListener(itemBean: Activity_)

    fun onItemClick(type: Int, position: Int, itemBean: Activity_, context: Context) =
        onMyItemChildClickListener(itemBean)
}
