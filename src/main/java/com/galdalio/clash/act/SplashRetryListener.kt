package com.galdalio.clash.act

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Positive button of the splash error dialog: closes it and runs the session restore again.
 */
class SplashRetryListener(private val activity: SplashActivity) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
        activity.decideNextStep(false)
    }
}
