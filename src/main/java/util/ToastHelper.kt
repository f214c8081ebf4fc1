package util

import android.content.res.Resources
import com.galdalio.clash.view.RxToast
import com.tencent.mmkv.MMKV

/**
 * One helper for two small jobs the screens share: reading a string setting from MMKV, and
 * showing a string resource as a toast. The third argument of the toast calls names the
 * expression that fetched the text; it is the message when that text is missing.
 */
object ToastHelper {

    @JvmStatic
    fun getString(key: String, defaultValue: String): String =
        MMKV.defaultMMKV().decodeString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun showToast(resources: Resources, resId: Int, expression: String) =
        RxToast.success(text(resources, resId, expression))

    @JvmStatic
    fun showInfoToast(resources: Resources, resId: Int, expression: String) =
        RxToast.info(text(resources, resId, expression))

    @JvmStatic
    fun showErrorToast(resources: Resources, resId: Int, expression: String) =
        RxToast.error(text(resources, resId, expression))

    @JvmStatic
    fun concat(text: String, value: Any?): String = text + value

    private fun text(resources: Resources, resId: Int, expression: String): String =
        requireNotNull(resources.getString(resId)) { expression }
}
