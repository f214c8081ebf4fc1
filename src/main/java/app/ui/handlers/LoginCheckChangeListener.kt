/*
 * Reacts to the two checkboxes on the login screen, and kind picks which box. Each change stores
 * the checked state in MMKV and sets the label color. Kind 0 drives remember_is_checked and, when
 * unchecked, also removes the stored remember_password value. Kind 1 drives
 * user_agreement_is_checked. Any other kind does nothing.
 */
package app.ui.handlers

import android.graphics.Color
import android.view.KeyEvent
import android.widget.CompoundButton
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.LoginActivity

/**
 * host is typed as KeyEvent.Callback; kinds 0 and 1 take LoginActivity. A mismatch throws
 * ClassCastException.
 */
class LoginCheckChangeListener(val host: KeyEvent.Callback, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val activity = host as LoginActivity
                // Both branches set the same text color, so for this box only the stored MMKV
                // state changes.
                if (!isChecked) {
                    MMKV.defaultMMKV().removeValueForKey("remember_password")
                    MMKV.defaultMMKV().encode("remember_is_checked", false)
                    activity.rememberPasswordCB.setTextColor(Color.parseColor("#4F4F4F"))
                } else {
                    MMKV.defaultMMKV().encode("remember_is_checked", true)
                    activity.rememberPasswordCB.setTextColor(Color.parseColor("#4F4F4F"))
                }
            }
            1 -> {
                val activity = host as LoginActivity
                if (!isChecked) {
                    MMKV.defaultMMKV().encode("user_agreement_is_checked", false)
                    // Unlike kind 0, the agreement label uses one color when unchecked and a
                    // different one when checked.
                    activity.userAgreementTv.setTextColor(Color.parseColor("#828282"))
                } else {
                    MMKV.defaultMMKV().encode("user_agreement_is_checked", true)
                    activity.userAgreementTv.setTextColor(Color.parseColor("#4F4F4F"))
                }
            }
            else -> {
                // Chip's own forwarding to its listeners is internal to the material library
            }
        }
    }
}
