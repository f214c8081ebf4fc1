package androidx.core.view.accessibility;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Permission request of the splash screen: asks for the given permissions under request code 1,
 * whose answer SplashActivity.onRequestPermissionsResult handles.
 */
public final class g_2 {
    private g_2() {
    }

    public static void v(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
