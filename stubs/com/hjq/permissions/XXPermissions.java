/*
 * Stand-in for com.hjq.permissions.XXPermissions (the XXPermissions library, not served on Maven
 * Central). It keeps the members the app calls and hands the request on to the framework:
 * Activity.requestPermissions through a headless fragment, whose onRequestPermissionsResult
 * reports to the app's OnPermissionCallback. Permissions already granted are reported at once.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    /** A group, e.g. Permission.Group.STORAGE. */
    public XXPermissions permission(String[] group) {
        for (String permission : group) {
            permission(permission);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        PermissionFragment.request(activity, new ArrayList<>(permissions), callback);
    }

    /** Opens the app's page in the system settings, where the user can grant them by hand. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
