package app.ui.click

import android.content.res.TypedArray
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import com.pelvarel.vpn.common.log.Log
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.sidesheet.a_2
import com.google.android.material.textfield.c_2
import com.google.android.material.textfield.i_2
import com.google.android.material.textfield.t_2
import com.jakewharton.processphoenix.ProcessPhoenix
import com.stripe.android.view.CardBrandView
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.ActivityActivity
import com.galdalio.clash.act.BandPhoneActivity
import com.galdalio.clash.act.ChangePwdActivity
import com.galdalio.clash.act.ExpensesRecordActivity
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.base.BaseNotTitleActivity
import com.galdalio.clash.view.dialog.DialogNotice
import com.galdalio.clash.view.dialog.RxDialogSureCancel
import com.galdalio.clash.webview.BZYWebViewKeFu
import com.galdalio.clash.webview.BZYWebViewNormal
import com.galdalio.clash.webview.CustomerServiceWebView

/** Shared click listener; [type] selects what is done with [target]. */
class ClickHandler(val target:Any,val type:Int):View.OnClickListener {
    /**
     * Each branch casts target to the type it expects. A type and target that don't match throw
     * ClassCastException.
     */
    override fun onClick(v: View?) {
        when(type){
            0->{
                // The controller is looked up from the clicked view, so a null view throws here.
                val navController=Navigation.findNavController(v!!)
                navController.navigate(target as NavDirections)
            }
            1->{
                target as MaterialDatePicker<*>
                target.A.isEnabled = target.h().isSelectionComplete()
                target.y.toggle()
                // Flips between 1 and 0. Any value other than 1 becomes 1.
                target.n = if (target.n == 1) 0 else 1
                target.l(target.y)
                target.k()
            }
            2->{
                target as a_2
                if (target.j && target.isShowing) {
                    if (!target.l) {
                        // The attribute is read only on the first qualifying click and cached in
                        // k, with l marking it read. A theme that lacks the attribute counts as
                        // true.
                        val attrs: TypedArray = target.getContext()
                            .obtainStyledAttributes(intArrayOf(android.R.attr.windowCloseOnTouchOutside))
                        target.k = attrs.getBoolean(0, true)
                        attrs.recycle()
                        target.l = true
                    }
                    if (target.k) {
                        target.cancel()
                    }
                }
            }
            3->{
                target as c_2
                if (target.i != null) {
                    target.i!!.text?.clear()
                    target.q()
                }
            }
            4->{
                target as i_2
                target.u()
            }
            5->{
                target as t_2
                if (target.f != null) {
                    // Changing the transformation method moves the cursor, so its end is saved
                    // first. selectionEnd is -1 when there is no selection, which the check below
                    // skips.
                    val savedCursorPosition = target.f!!.selectionEnd
                    // A masked field becomes plain text, and a plain one becomes masked.
                    val isPasswordVisible = target.f!!.getTransformationMethod() is PasswordTransformationMethod
                    target.f!!.setTransformationMethod(
                        if (isPasswordVisible) null else PasswordTransformationMethod.getInstance()
                    )

                    // Restore cursor position
                    if (savedCursorPosition >= 0) {
                        target.f!!.setSelection(savedCursorPosition)
                    }
                    target.q()
                }
            }
            6->{
                target as CardBrandView
                CardBrandView.a(target, v)
            }
            7->{
                target as ActivityActivity
                target.finish()
            }
            8->{
                target as BandPhoneActivity
                target.finish()
            }
            9->{
                target as ChangePwdActivity
                target.finish()
            }
            10->{
                target as ExpensesRecordActivity
                target.finish()
            }
            11->{
                target as UIMainActivity
                val mmkv = MMKV.defaultMMKV()
                // The key is removed before the restart so the new process starts without it.
                mmkv.removeValueForKey("MMKV_KEY_Switch_Finsh_Set")
                ProcessPhoenix.triggerRebirth(target)
            }
            12->{
                target as BaseNotTitleActivity
                Log.d("backIV")
                target.onBackPressed()
            }
            13->{
                target as RxDialogSureCancel
                target.cancel()
            }
            14->{
                target as DialogNotice
                target.readClickListener?.onReadClick()
            }
            15->{
                target as BZYWebViewKeFu
                target.finish()
            }
            16->{
                target as BZYWebViewNormal
                Log.d("canGoBack==>${target.webView.canGoBack()}")
                // Steps back through page history first. The screen closes only when there is no
                // page to go back to.
                if (target.webView.canGoBack()) {
                    target.webView.goBack()
                } else {
                    target.finish()
                }
            }
            else->{
                // Any type not matched above lands here, so the target must be a
                // CustomerServiceWebView.
                target as CustomerServiceWebView
                target.finish()
            }
        }
    }

}
