package app.webpay

import android.content.DialogInterface
import android.view.KeyEvent
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import com.galdalio.clash.webview.BZYWebViewActivity

/** Returns the loading dialog, or null while the lateinit property has not been set yet. */
internal fun BZYWebViewActivity.loadingDialogOrNull(): RxDialogShapeLoading? =
    try {
        rxDialogShapeLoading
    } catch (e: UninitializedPropertyAccessException) {
        null
    }

/**
 * Handles keys for the loading dialog. The page closes only when back is released twice in quick
 * succession.
 */
class WebViewKeyListener(val activity: BZYWebViewActivity) : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        // Releasing the back key twice in quick succession closes the page
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && RxToast.doubleClickExit("")) {
            // The dialog may never have been assigned, so the null-safe lookup avoids the lateinit
            // exception.
            val loading = activity.loadingDialogOrNull()
            if (loading != null && loading.isShowing) {
                loading.cancel()
            }
            activity.finish()
        }
        // Always returns false, so the key is never marked consumed.
        return false
    }
}
