/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid), which no registry here serves.
 * register() would start the maker's OAID lookup; with no such service on this host the cached
 * OAID stays empty, as on a phone without one.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;

public final class DeviceIdentifier {
    private static String oaid = "";

    private DeviceIdentifier() {
    }

    public static void register(Application application) {
        if (DeviceID.supportedOAID(application)) oaid = "";
    }

    public static String getOAID(Context context) {
        return oaid;
    }
}
