/*
 * Opens BandPhoneActivity when the band-choice dialog reports a pick, passing the pick as the
 * boolean isPhone extra, then dismisses that dialog.
 */
package com.galdalio.clash.fragment.setting

import android.content.Intent

import com.galdalio.clash.act.BandPhoneActivity
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.view.dialog.DialogBandChoose

internal class BandChooseListener(
    val fragment: SettingFragment,
    val dialog: DialogBandChoose,
) : DialogBandChoose.OnBandClickListener {
    override fun onBandClick(isPhone: Boolean) {
        val intent = Intent(CommonUtils.getApp(), BandPhoneActivity::class.java)
        intent.putExtra("isPhone", isPhone)
        // Launched through the fragment, so the fragment must still be attached when the click
        // arrives.
        fragment.startActivity(intent)
        dialog.dismiss()
    }
}
