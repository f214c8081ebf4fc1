package app.ui.handlers

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.galdalio.clash.act.ActivityActivity
import com.galdalio.clash.net.http.entity.Activity_

class LinkOpenClickListener(
    private val context: ActivityActivity,
    private val bean: Activity_,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    /**
     * Opens the redirect link in whichever app handles ACTION_VIEW for it, then closes the dialog.
     * A missing link, or one that no installed app opens, only closes the dialog.
     */
    override fun onClick(view: View) {
        val link: String? = bean.redirectLink
        if (link != null) {
            val uri = Uri.parse(link)
            val newIntent = Intent(Intent.ACTION_VIEW)
            newIntent.data = uri
            try {
                context.startActivity(newIntent)
            } catch (e: ActivityNotFoundException) {
            }
        }
        dialog.dismiss()
    }
}
