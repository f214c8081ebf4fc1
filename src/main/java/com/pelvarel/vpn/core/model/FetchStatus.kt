package com.pelvarel.vpn.core.model

/**
 * Progress of a profile fetch: progress steps of max done, args naming what is being worked on.
 */
data class FetchStatus(
    val action: Action,
    val args: List<String>,
    val progress: Int,
    val max: Int
) {
    enum class Action {
        FetchConfiguration, Verifying
    }
}
