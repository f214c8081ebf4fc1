/*
 * Shows a domain-choice dialog for a SettingFragment only when showDialog is true, wiring its try
 * button to a DomainTryListener.
 */
package app.setting.click

import com.galdalio.clash.fragment.setting.DomainTryListener
import com.galdalio.clash.fragment.setting.SettingFragment
import com.galdalio.clash.view.dialog.DialogDoMainChoose

class ShowDomainListTask(private val showDialog: Boolean, private val fragment: SettingFragment) {
    fun run() {
        if (!this.showDialog) {
            return
        }
        // Overwrites any dialog reference the fragment held before.
        fragment.dialogDoMainChoose = DialogDoMainChoose(fragment.getActivity())
        fragment.dialogDoMainChoose?.setOnTryButtonListener(DomainTryListener(this.fragment))
        fragment.dialogDoMainChoose?.show()
    }
}
