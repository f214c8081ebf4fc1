/*
 * Maps UUID and Profile.Type to the text of their TEXT columns and back; reading a null value
 * throws.
 */
package com.pelvarel.vpn.service.data

import com.pelvarel.vpn.service.model.Profile
import java.util.UUID

class Converters {
    fun fromUUID(uuid: UUID): String? = uuid.toString()

    fun toUUID(value: String?): UUID = UUID.fromString(value)

    fun fromProfileType(type: Profile.Type): String? = type.name

    fun toProfileType(value: String?): Profile.Type = Profile.Type.valueOf(value!!)
}
