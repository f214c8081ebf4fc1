/*
 * Sends a click to the owner's optional listener as onBandClick(true) for mode 0 and false
 * otherwise. A null listener drops it.
 */
package com.galdalio.clash.view.dialog

import android.view.View

class BandClickListener(private val owner: DialogBandChoose, private val mode: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(mode){
            0 -> owner.listener?.onBandClick(true)
            else -> owner.listener?.onBandClick(false)
        }
    }
}
