/*
 * Switches LoginActivity's password field between plain and masked text as the checkbox changes;
 * activity.passwordEt must already be set up before the first change event.
 */
package app.ui.handlers

import android.text.method.HideReturnsTransformationMethod
import android.widget.CompoundButton
import com.galdalio.clash.act.LoginActivity
import com.galdalio.clash.view.PasswordTransformationMethodBigDot

class LoginPasswordVisibilityListener(private val activity: LoginActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            activity.passwordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            // A new masking instance is created on every uncheck.
            activity.passwordEt.transformationMethod = PasswordTransformationMethodBigDot()
        }
    }
}
