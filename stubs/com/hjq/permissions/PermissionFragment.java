/*
 * Part of the com.hjq.permissions stand-in (see XXPermissions): the headless fragment that asks
 * the framework for the permissions and reports the answer.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    static final String TAG = "com.hjq.permissions.PermissionFragment";
    static final int REQUEST_CODE = 0x4850;

    private List<String> permissions = new ArrayList<>();
    private OnPermissionCallback callback;

    static void request(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        List<String> toAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                // From Android 11 on, all-files access is never requested in this stub and no
                // settings page opens, unlike XXPermissions, which sends the user to the system's
                // all-files access screen; the answer then rests on
                // Environment.isExternalStorageManager as it stands.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    addMissing(activity, toAsk, Permission.READ_EXTERNAL_STORAGE);
                    addMissing(activity, toAsk, Permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                addMissing(activity, toAsk, permission);
            }
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        if (toAsk.isEmpty()) {
            fragment.report(activity);
            return;
        }
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(toAsk.toArray(new String[0]), REQUEST_CODE);
    }

    private static void addMissing(Activity activity, List<String> toAsk, String permission) {
        if (!isGranted(activity, permission) && !toAsk.contains(permission)) {
            toAsk.add(permission);
        }
    }

    private static boolean isGranted(Activity activity, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            return isGranted(activity, Permission.READ_EXTERNAL_STORAGE)
                    && isGranted(activity, Permission.WRITE_EXTERNAL_STORAGE);
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Activity activity = getActivity();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        report(activity);
    }

    /** Sorts the asked permissions by what the system now says and tells the callback. */
    private void report(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(activity, permission) ? granted : denied).add(permission);
        }
        OnPermissionCallback answer = callback;
        callback = null;
        if (!granted.isEmpty()) {
            answer.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean doNotAskAgain = false;
            for (String permission : denied) {
                if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                        ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        : !activity.shouldShowRequestPermissionRationale(permission)) {
                    doNotAskAgain = true;
                }
            }
            answer.onDenied(denied, doNotAskAgain);
        }
    }
}
