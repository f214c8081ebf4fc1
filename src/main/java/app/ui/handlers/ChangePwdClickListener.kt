/*
 * Checks the change-password form on each click and, if every check passes, asks the view model to
 * change the password and watches its status. The old field is checked first, then the new one. A
 * blank field shows an inline error, takes focus and the keyboard, and ends the click. A new
 * password that equals the old one, or is shorter than six characters, ends the click with an
 * error toast. The username comes from MMKV, and results flow through viewModel.statusData into
 * ChangePwdResultObserver.
 */
package app.ui.handlers

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import util.ToastHelper
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.ChangePwdActivity
import com.galdalio.clash.act.ChangePwdViewModel

class ChangePwdClickListener(
    private val oldPasswordEdit: EditText,
    private val oldPasswordError: TextView,
    private val activity: ChangePwdActivity,
    private val newPasswordEdit: EditText,
    private val newPasswordError: TextView,
    private val viewModel: ChangePwdViewModel
) : View.OnClickListener {
    // One handler for every click: wrappers around the same function are equal, so statusData
    // keeps a single observer however often the button is tapped.
    private val changePwdResultObserver = ChangePwdResultObserver(activity)

    override fun onClick(view: android.view.View?) {
        // Trimmed here, so surrounding spaces never count toward the blank, equality or length
        // checks below.
        val oldPwdText = oldPasswordEdit.text.toString().trim()
        if (oldPwdText.isBlank()) {
            oldPasswordError.visibility = android.view.View.VISIBLE
            oldPasswordError.text = activity.getString(R.string.please_input_original_password)

            // Moves focus to the empty field and shows the soft keyboard so the user can type
            // there right away.
            oldPasswordEdit.requestFocus()
            val imm = oldPasswordEdit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(
                oldPasswordEdit, InputMethodManager.SHOW_IMPLICIT
            )
            return
        }
        val newPwdText = newPasswordEdit.text.toString().trim()
        if (newPwdText.isBlank()) {
            newPasswordError.visibility = android.view.View.VISIBLE
            newPasswordError.text = activity.getString(R.string.please_input_new_password)

            // Same focus and keyboard handling as the old-password branch, applied to the new
            // field.
            newPasswordEdit.requestFocus()
            val imm1 = newPasswordEdit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm1.showSoftInput(
                newPasswordEdit, InputMethodManager.SHOW_IMPLICIT
            )
            return
        }
        // Compared after trimming: "abc123 " and "abc123" count as the same password.
        if (newPwdText == oldPwdText) {
            ToastHelper.showErrorToast(
                activity.resources,
                R.string.PasswordSame,
                "getString(...)"
            )
            return
        }
        // Length is measured on the trimmed text: "12345" (5) is rejected and "123456" (6) passes.
        if (newPwdText.length < 6) {
            ToastHelper.showErrorToast(
                activity.resources,
                R.string.PasswordLength,
                "getString(...)"
            )
            return
        }
        val mmkv = MMKV.defaultMMKV()
        val username = mmkv.decodeString("remember_username", "")
        // Argument order is username, new password, then old password.
        viewModel.changePwd(username, newPwdText, oldPwdText)

        val statusData = viewModel.statusData
        // The observer is registered only after the request has been started, and again on every
        // click that passes validation.
        statusData.observe(
            activity,
            FunctionAdapterObserver(
                1,
                changePwdResultObserver
            )
        )
    }
}
