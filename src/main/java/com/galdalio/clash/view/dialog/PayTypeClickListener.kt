package com.galdalio.clash.view.dialog

import android.view.View

class PayTypeClickListener(private val owner: DialogPayTypeChoose, private val index: Int) : View.OnClickListener {
    /**
     * Maps the button position to a pay type code. Codes do not follow position order, 4 and 6
     * both send "8", and any other index sends "11".
     */
    override fun onClick(v: View?) {
        when (index) {
            0 -> owner.onPayTypeCheckedListener.onPayTypeChecked("6")
            1 -> owner.onPayTypeCheckedListener.onPayTypeChecked("1")
            2 -> owner.onPayTypeCheckedListener.onPayTypeChecked("2")
            3 -> owner.onPayTypeCheckedListener.onPayTypeChecked("7")
            4 -> owner.onPayTypeCheckedListener.onPayTypeChecked("8")
            5 -> owner.onPayTypeCheckedListener.onPayTypeChecked("9")
            6 -> owner.onPayTypeCheckedListener.onPayTypeChecked("8")
            else -> owner.onPayTypeCheckedListener.onPayTypeChecked("11")
        }
    }
}
