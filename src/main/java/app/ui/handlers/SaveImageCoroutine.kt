/*
 * Saves the image shown in ivLossPrevention to the device gallery as a PNG and reports the outcome
 * by toast. It inserts an empty MediaStore image row, opens an output stream to it, and compresses
 * the view's drawable into that stream. It then launches the matching toast on MainScope. The
 * returned Job is that toast's coroutine. Null comes back when the stream cannot be opened or the
 * ImageView is absent.
 */
package app.ui.handlers

import android.content.ContentValues
import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import com.galdalio.clash.R
import com.galdalio.clash.act.LossPreventionActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 保存图片到手机相册
 */
fun saveImage(activity: LossPreventionActivity): Job? {
    // 在相册中新建图片记录
    val uri =
        activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
    uri?.let {
        // 打开图片的输出流
        val outputStream = activity.contentResolver.openOutputStream(uri)
        // use closes the stream even though each branch returns from inside the block.
        return outputStream?.use {
            // 将ImageView转换成Bitmap并压缩到输出流
            val imageView = activity.ivLossPrevention
            if (imageView != null) {
                val bitmap = imageView.drawable.toBitmap()
                // The quality value 90 has no effect for PNG, which Bitmap.compress writes
                // lossless.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, it)) {
                    return MainScope().launch { LossPreventionToastSuccessLambda(activity).invoke() }
                } else {
                    return MainScope().launch { LossPreventionToastErrorLambda(activity).invoke() }
                }
            }
            // No toast is shown when the ImageView is missing.
            return null
        }
    }
    // Reached only when insert returned null; the toast goes to the main thread, as above.
    return MainScope().launch {
        Toast.makeText(activity, activity.resources.getString(R.string.SaveFileError), Toast.LENGTH_SHORT)
            .show()
    }
}
