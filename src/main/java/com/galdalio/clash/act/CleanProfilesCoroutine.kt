/*
 * Deletes every profile queryAll returns, one at a time; a null UIMainActivity.profileBinder is
 * only logged.
 */
package com.galdalio.clash.act

import com.pelvarel.vpn.common.log.Log

suspend fun cleanProfiles() {
    val profileBinder = UIMainActivity.profileBinder

    if (profileBinder == null) {
        Log.d("profileBinder is null")
        return
    }

    profileBinder.queryAll().forEach {

        Log.d("cleanProfile go delete" + " name==>" + it.name + ", uuid==>" + it.uuid)
        profileBinder.delete(it.uuid)
    }
}
