/*
 * Click listener that sends the given ChangeNodeTzActivity back through onBackPressed; both
 * branches of the type switch make the same call.
 */
package app.ui.handlers

import android.view.View
import com.galdalio.clash.act.ChangeNodeTzActivity

internal class BackClickListener(
    private val activity: ChangeNodeTzActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
       when(type){
           1 -> { activity.onBackPressed() }
           else ->{ activity.onBackPressed() }
       }
    }
}
