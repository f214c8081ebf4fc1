/*
 * Process-wide Application holder. Reading it before init throws.
 */
package com.pelvarel.vpn.common

import android.app.Application

object Global {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }
}
