/*
 * Routes a click to the owner dialog's listener: mode 0 calls tryButton, and any other mode calls
 * cancel.
 */
package com.galdalio.clash.view.dialog

import android.view.View

class AutoDoMainClickListener(private val owner: DialogAutoDoMainChoose, private val mode: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(mode){
            0 -> owner.onTryListener.tryButton()
            else -> owner.onTryListener.cancel()
        }
    }
}
