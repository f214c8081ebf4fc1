package com.galdalio.clash.conf

import android.content.Context

object Conf {
    const val TAG = "GalDaLio"

    /** Name of the profile that holds the user's subscription; the same in every UI language. */
    fun getClashConfName(context: Context?): String = "${context?.packageName ?: "com.galdalio.clash"}.subscription"
}
