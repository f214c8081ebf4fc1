package util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Permission request of the splash screen: asks for the given permissions under request code 1,
 * whose answer SplashActivity.onRequestPermissionsResult handles.
 */
public final class SplashPermissions {
    private SplashPermissions() {
    }

    public static void request(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
