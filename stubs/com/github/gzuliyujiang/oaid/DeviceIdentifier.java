/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid), which no registry here serves.
 * register() would start the maker's OAID lookup; with no such service on this host the cached
 * OAID stays empty, as on a phone without one.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    /** Starts nothing: there is no maker's OAID service to ask on this host. */
    public static void register(Application application) {
    }

    public static String getOAID(Context context) {
        return "";
    }
}
