/*
 * Closes the notice dialog when its read button is clicked.
 */
package com.galdalio.clash.fragment.setting

import com.galdalio.clash.view.dialog.DialogNotice

internal class NoticeReadListener(val notice: DialogNotice):
    DialogNotice.OnReadClickListener {
        override fun onReadClick() {
            notice.dismiss()
        }
}
