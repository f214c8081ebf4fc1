/*
 * Click listener that closes the given bottom sheet dialog; every type value reaches the same
 * dismiss call.
 */
package app.ui.handlers

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DismissDialogClickListener(
    private val dialog: BottomSheetDialog,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when(type){
            1 -> { dialog.dismiss() }
            else -> { dialog.dismiss() }
        }
    }
}
