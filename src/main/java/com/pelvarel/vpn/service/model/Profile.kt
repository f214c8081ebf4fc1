package com.pelvarel.vpn.service.model

import java.util.UUID

/**
 * A profile as the service hands it out: a pending (not yet committed) edit wins over the
 * imported record; imported tells whether a fetched configuration exists.
 */
data class Profile(
    val uuid: UUID,
    val name: String,
    val type: Type,
    val source: String,
    val active: Boolean,
    val interval: Long,
    val imported: Boolean
) {
    enum class Type {
        Url
    }
}
