/*
 * Shows the backup recharge layout and then sets the window's navigation bar to translucent once
 * the content view is in place.
 */
package com.galdalio.clash.fragment.recharge

import android.os.Bundle
import android.view.WindowManager

import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity

class BackupRechargeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup_recharge)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

    }
}
