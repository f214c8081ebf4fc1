package com.galdalio.clash.util

import android.app.Application
import com.galdalio.clash.app.MainApplication

object CommonUtils {

    private val accountName = Regex("[A-Za-z0-9_]{4,20}")

    /** The running application; MainApplication sets it in onCreate, before any screen exists. */
    @JvmStatic
    fun getApp(): Application = MainApplication.getApp()!!

    /** A user name is an e-mail address, a phone number or a plain account name (4-20 letters, digits, _). */
    @JvmStatic
    fun checkUsername(username: String): Boolean =
        Utils.isEmail(username) || Utils.isPhoneNumber(username) || accountName.matches(username)
}
