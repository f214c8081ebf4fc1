package com.galdalio.clash

import java.net.InetAddress
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Android's numeric-address check (InetAddresses.isNumericAddress) parses a literal and never
 * looks a name up; Robolectric's own shadow resolves the name, so a host name that the run's hosts
 * file maps (the OSS endpoint) would count as an IP address. Set for every run in robolectric.properties.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
class NumericAddressShadow {
    companion object {
        @JvmStatic
        @Implementation
        fun parseNumericAddressNoThrow(address: String): InetAddress? =
            if (address.contains(':') || address.matches(Regex("[0-9.]+"))) runCatching { InetAddress.getByName(address) }.getOrNull() else null
    }
}
