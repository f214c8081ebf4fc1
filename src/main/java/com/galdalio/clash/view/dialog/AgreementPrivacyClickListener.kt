/*
 * Routes a click to the owner dialog's listener: mode 0 calls agree, and any other mode calls
 * cancel.
 */
package com.galdalio.clash.view.dialog

import android.view.View

class AgreementPrivacyClickListener(private val owner: DialogAgreementPrivacyChoose, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> owner.onTryListener.agree()
            else -> owner.onTryListener.cancel()
        }
    }
}
