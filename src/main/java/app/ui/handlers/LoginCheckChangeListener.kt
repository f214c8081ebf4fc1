package app.ui.handlers

import android.graphics.Color
import android.view.KeyEvent
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.LoginActivity

/**
 * view is typed as KeyEvent.Callback so one field holds either LoginActivity (kinds 0 and 1) or
 * Chip (other kinds). A mismatch throws ClassCastException.
 */
class LoginCheckChangeListener(val view: KeyEvent.Callback, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val activity = view as LoginActivity
                if (!isChecked) {
                    // Unchecking also drops the saved password. Checking only sets the flag.
                    MMKV.defaultMMKV().removeValueForKey("remember_password")
                    MMKV.defaultMMKV().encode("remember_is_checked", false)
                    // The colour is the same in both states here, unlike the agreement text.
                    activity.rememberPasswordCB.setTextColor(Color.parseColor("#4F4F4F"))
                } else {
                    MMKV.defaultMMKV().encode("remember_is_checked", true)
                    activity.rememberPasswordCB.setTextColor(Color.parseColor("#4F4F4F"))
                }
            }
            1 -> {
                val activity = view as LoginActivity
                if (!isChecked) {
                    MMKV.defaultMMKV().encode("user_agreement_is_checked", false)
                    // The agreement text is lighter grey when unchecked and darker when checked.
                    activity.userAgreementTv.setTextColor(Color.parseColor("#828282"))
                } else {
                    MMKV.defaultMMKV().encode("user_agreement_is_checked", true)
                    activity.userAgreementTv.setTextColor(Color.parseColor("#4F4F4F"))
                }
            }
            else -> {
                // Forward the change to the chip's own listeners
                val chip = view as Chip
                // The first gets the chip, the second gets the incoming button, and each is
                // skipped when null.
                val internalListener = chip.j
                if (internalListener != null) {
                    internalListener.onCheckedChanged(chip, isChecked)
                }
                val checkedListener = chip.i
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(button, isChecked)
                }
            }
        }
    }
}
