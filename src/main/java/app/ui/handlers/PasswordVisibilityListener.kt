/*
 * Toggles password visibility for the register screen. One listener serves two checkboxes, and
 * each checkbox is tied to its own password field. When a box is checked its field shows plain
 * text. When it is unchecked the field is masked with the big-dot transformation.
 */
package app.ui.handlers

import android.text.method.HideReturnsTransformationMethod
import android.widget.CompoundButton
import com.galdalio.clash.R
import com.galdalio.clash.act.RegisterActivity
import com.galdalio.clash.view.PasswordTransformationMethodBigDot

class PasswordVisibilityListener(private val activity: RegisterActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, checked: Boolean) {
        // A null button or an unknown id matches no branch, so nothing changes.
        when (compoundButton?.id) {
            R.id.cb_password_hide -> {
                if (checked) {
                    activity.passwordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    // A new masking instance is created on every uncheck instead of reusing a
                    // shared one.
                    activity.passwordEt.transformationMethod =
                        PasswordTransformationMethodBigDot()
                }
            }
            R.id.cb_password_hide_check -> {
                if (checked) {
                    activity.passwordEtCheck.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    activity.passwordEtCheck.transformationMethod =
                        PasswordTransformationMethodBigDot()
                }
            }
        }
    }
}
