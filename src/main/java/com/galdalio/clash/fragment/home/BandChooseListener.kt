/*
 * Handles a band-choice click by opening BandPhoneActivity from the given HomeFragment, passing
 * the clicked isPhone flag along as an intent extra.
 */
package com.galdalio.clash.fragment.home

import android.content.Intent
import com.galdalio.clash.act.BandPhoneActivity
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.view.dialog.DialogBandChoose

class BandChooseListener(private val fragment: HomeFragment) :
    DialogBandChoose.OnBandClickListener {

    override fun onBandClick(isPhone: Boolean) {
        val intent = Intent(CommonUtils.getApp(), BandPhoneActivity::class.java)
        intent.putExtra("isPhone", isPhone)
        fragment.startActivity(intent)
    }
}
