/*
 * Checks the app's toast helpers and loading dialog under Robolectric by reading ShadowToast's
 * latest text after each call. It covers the String extension, RxToast called from a worker
 * thread, the double-press exit check and a loading dialog cancelled with an error.
 */
package com.galdalio.clash.view

import android.app.Activity
import android.os.Looper
import com.galdalio.clash.util.showToastShortError
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RxToastTest {

    @Test
    fun toastExtensionShowsTheText() {
        "查询失败".showToastShortError()
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun toastFromAWorkerThreadShowsOnTheMainThread() {
        val worker = Thread { RxToast.success("支付成功") }
        worker.start()
        // Joining first means the toast is already queued; idle() then runs it on the main looper
        // before the text is read.
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun secondBackPressWithinTwoSecondsExits() {
        assertFalse(RxToast.doubleClickExit("再按一次退出"))
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        // The second call comes right after the first, so it must report that the app may exit.
        assertTrue(RxToast.doubleClickExit("再按一次退出"))
    }

    @Test
    fun loadingDialogCancelledWithAnErrorShowsIt() {
        val dialog = RxDialogShapeLoading(Robolectric.buildActivity(Activity::class.java).setup().get())
        dialog.show()
        dialog.cancel(RxDialogShapeLoading.RxCancelType.error, "加载失败")
        assertFalse(dialog.isShowing)
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast())
    }
}
