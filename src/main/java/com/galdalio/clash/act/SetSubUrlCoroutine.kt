package com.galdalio.clash.act

/**
 * Passes only nowSubUrl to UIMainActivity.setSub2, without a binder argument.
 */
suspend fun NodeGroupActivity.setSubUrl() {
    UIMainActivity.setSub2(
        nowSubUrl
    )
}
