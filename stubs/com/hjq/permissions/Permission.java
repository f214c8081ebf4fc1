/*
 * Stand-in for com.hjq.permissions.Permission (the XXPermissions library, not served on Maven
 * Central): the permission names the app asks for.
 */
package com.hjq.permissions;

public final class Permission {

    /** All-files access; below Android 11 it stands for read + write external storage. */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Permission() {
    }

    public static final class Group {

        public static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
