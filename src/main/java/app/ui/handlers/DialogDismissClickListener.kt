/*
 * Closes a MaterialDialog on click. For index 8 it first stores false under the MMKV key
 * "is_initialization"; every other index only dismisses.
 */
package app.ui.handlers

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.tencent.mmkv.MMKV

class DialogDismissClickListener(
    private val dialog: MaterialDialog,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            8 -> {
                MMKV.defaultMMKV().encode("is_initialization", false)
                dialog.dismiss()
            }
            else -> dialog.dismiss()
        }
    }
}
