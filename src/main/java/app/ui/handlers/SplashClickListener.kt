/*
 * Serves the splash screen's buttons, choosing what to do from the action code. Codes 0, 3 and 5
 * open LoginActivity, and codes 1 and 6 open RegisterActivity. Each of these finishes the splash
 * so Back does not return to it. Code 2 opens this app's system details page, code 4 handles
 * registration through a dialog or a web page, and any other code calls startAutoRegister.
 */
package app.ui.handlers

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.LoginActivity
import com.galdalio.clash.act.RegisterActivity
import com.galdalio.clash.act.SplashActivity
import com.galdalio.clash.act.SplashActivityRequestRegisterHost

class SplashClickListener(private val activity: SplashActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
            }
            1 -> {
                activity.startActivity(Intent(activity, RegisterActivity::class.java))
                activity.finish()
            }
            2 -> {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // Builds a package: URI from the app's own package name so the settings page opens
                // on this app.
                intent.data = android.net.Uri.fromParts("package", activity.packageName, null)
                // Request code 2 is the value the splash activity sees when the settings page
                // returns.
                activity.startActivityForResult(intent, 2)
            }
            3 -> {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
            }
            4 -> {
                // With no register page url, a dialog requests the register host stored under
                // "register_host". Otherwise registerPageUrl is opened as a URI with ACTION_VIEW.
                if (TextUtils.isEmpty(activity.registerPageUrl)) {
                    val dialogAction = SplashDialogAction(activity, 0)
                    // Falls back to an empty string when no register host has been stored.
                    val registerHost = MMKV.defaultMMKV().decodeString("register_host", "")
                    dialogAction.invoke(SplashActivityRequestRegisterHost(activity, registerHost))
                } else {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.registerPageUrl)))
                }
            }
            5 -> {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
            }
            6 -> {
                activity.startActivity(Intent(activity, RegisterActivity::class.java))
                activity.finish()
            }
            else -> activity.startAutoRegister()
        }
    }
}
