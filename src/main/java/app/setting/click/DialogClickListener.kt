/*
 * Handles the two buttons of the bind-or-exit dialog built in SettingClickListener. The action
 * code fixed at construction decides whether a click clears the user's stored info or opens the
 * band-choosing dialog, and in every branch the owning MaterialDialog is dismissed afterwards.
 */
package app.setting.click

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.galdalio.clash.fragment.setting.BandChooseListener
import com.galdalio.clash.fragment.setting.SettingFragment
import com.galdalio.clash.view.dialog.DialogBandChoose

class DialogClickListener(private val fragment: SettingFragment,private val dialog: MaterialDialog , private val action: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        // Codes 0 and 2 run the same clear-and-dismiss steps. Code 1 and every other value, such
        // as 3, open the band chooser.
        when(action){
            0->{
                fragment.cleanUserInfo()
                dialog.dismiss()
            }
            1->{
                // The chooser takes the fragment's activity as its context, so the fragment must
                // still be attached or requireActivity throws.
                val chooseBand = DialogBandChoose(fragment.requireActivity())
                chooseBand.setOnBandClickListener(BandChooseListener(fragment,chooseBand))
                chooseBand.show()
                dialog.dismiss()
            }
            2->{
                fragment.cleanUserInfo()
                dialog.dismiss()
            }
            else->{
                val chooseBand = DialogBandChoose(fragment.requireActivity())
                chooseBand.setOnBandClickListener(BandChooseListener(fragment,chooseBand))
                chooseBand.show()
                dialog.dismiss()
            }
        }
    }

}
