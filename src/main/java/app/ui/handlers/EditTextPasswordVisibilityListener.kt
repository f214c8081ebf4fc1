/*
 * Switches an EditText between plain and masked display as a compound button toggles. Checked
 * shows the characters through HideReturnsTransformationMethod; unchecked masks them with a new
 * PasswordTransformationMethodBigDot each time.
 */
package app.ui.handlers

import android.text.method.HideReturnsTransformationMethod
import android.widget.CompoundButton
import android.widget.EditText
import com.galdalio.clash.view.PasswordTransformationMethodBigDot

class EditTextPasswordVisibilityListener(private val editText: EditText) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()  // 设置密码显示
        } else {
            editText.transformationMethod = PasswordTransformationMethodBigDot()  // 设置密码隐藏
        }
    }
}
