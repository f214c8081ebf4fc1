package com.pelvarel.vpn.service.remote

/*
 * The managers run in the app's own process, so the form handed to callers is the manager itself.
 */

fun IClashManager.wrap(): IClashManager = this

@JvmName("wrapClash")
fun wrap(manager: IClashManager): IClashManager = manager

fun IProfileManager.wrap(): IProfileManager = this
