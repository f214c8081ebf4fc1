package com.galdalio.clash.act

/**
 * Passes only nowSubUrl to UIMainActivity.applySubscription, without a binder argument.
 */
suspend fun NodeGroupActivity.setSubUrl() {
    UIMainActivity.applySubscription(
        nowSubUrl
    )
}
