package com.galdalio.clash.remote

/**
 * Holder of a connection to the remote service. The screens create one but never connect it:
 * the managers run in the app's own process (UIMainActivity.clashBinder / profileBinder).
 */
class Resource<T>
