package com.galdalio.clash.util

import com.galdalio.clash.view.RxToast

/** Shows this text as a short toast. */
fun String.showToastShort() = RxToast.normal(this)

/** Shows this text as a short error toast. */
fun String.showToastShortError() = RxToast.error(this)
