package com.hjq.permissions

import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XXPermissionsTest {

    private val answers = mutableListOf<String>()

    private val callback = object : OnPermissionCallback {
        override fun onGranted(permissions: List<String>, allGranted: Boolean) {
            answers += "granted $permissions $allGranted"
        }

        override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
            answers += "denied $permissions"
        }
    }

    @Test
    fun grantedStorageIsReportedWithoutAsking() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permission.Group.STORAGE)

        XXPermissions.with(activity).permission(*Permission.Group.STORAGE).request(callback)

        assertEquals(listOf("granted ${Permission.Group.STORAGE.toList()} true"), answers)
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun systemAnswerIsSplitIntoGrantedAndDenied() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        XXPermissions.with(activity).permission(*Permission.Group.STORAGE).request(callback)
        assertEquals(listOf<String>(), answers)

        // the user allows reading only
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.READ_EXTERNAL_STORAGE)
        val fragment = activity.fragmentManager.findFragmentByTag(PermissionFragment.TAG)
        fragment.onRequestPermissionsResult(
            PermissionFragment.REQUEST_CODE, Permission.Group.STORAGE,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        )

        assertEquals(
            listOf(
                "granted [${Permission.READ_EXTERNAL_STORAGE}] false",
                "denied [${Permission.WRITE_EXTERNAL_STORAGE}]"
            ), answers
        )
    }
}
