/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid), which no registry here serves.
 * OAID is the advertising id that a phone maker's system service hands out; no such service
 * exists on this host, so the device reports no OAID support, as a phone without one does.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    /** True only where a maker's OAID service is installed; none is on this host. */
    public static boolean supportedOAID(Context context) {
        return false;
    }
}
