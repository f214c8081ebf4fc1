package com.galdalio.clash.fragment.setting

import android.util.Log

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.galdalio.clash.util.DataUtils

import app.setting.click.LoadingHideRunnable

import java.net.HttpURLConnection

/**
 * OSS callbacks are not on the main thread, so the loading is hidden through runOnUiThread, and
 * skipped when the fragment has detached before the upload finishes.
 */
internal class OssUploadCallback(val fileList: List<String>, val fragment: SettingFragment) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {

        // Only status 200 deletes the file. Any other status keeps it for a later upload.
        if (result.statusCode == HttpURLConnection.HTTP_OK) {
            DataUtils.deleteFile(fileList[0])
        }
        fragment.activity?.runOnUiThread(LoadingHideRunnable(fragment, 3))

        Log.d("PutObjectRequest", request.toString())
        Log.d("PutObjectResult", result.toString())
        Log.d("PutObject", "UploadSuccess")
        Log.d("ETag", result.eTag)
        Log.d("RequestId", result.requestId)

    }

    /** The SDK passes one of the two exceptions and null for the other. */
    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {

        fragment.activity?.runOnUiThread(LoadingHideRunnable(fragment, 2))

        clientException?.printStackTrace() // 请求异常
        serviceException ?: return
        Log.e("ErrorCode", serviceException.errorCode)
        Log.e("RequestId", serviceException.requestId)
        Log.e("HostId", serviceException.hostId)
        Log.e("RawMessage", serviceException.rawMessage)
    }
}
