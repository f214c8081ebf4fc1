/*
 * Hands callers the core manager and the profile manager.
 */
package com.pelvarel.vpn.service.remote

interface IRemoteService {
    fun clash(): IClashManager
    fun profile(): IProfileManager
}
