package com.pelvarel.vpn.common.constants

object Intents {
    private const val PREFIX = "com.galdalio.clash.intent.action"

    // sent within the package by the VPN service
    const val ACTION_CLASH_STARTED = "$PREFIX.CLASH_STARTED"
    const val ACTION_CLASH_STOPPED = "$PREFIX.CLASH_STOPPED"
    const val ACTION_CLASH_REQUEST_STOP = "$PREFIX.CLASH_REQUEST_STOP"
    const val ACTION_OVERRIDE_CHANGED = "$PREFIX.OVERRIDE_CHANGED"

    // why the service stopped (a failed start), on ACTION_CLASH_STOPPED
    const val EXTRA_STOP_REASON = "stop_reason"

    // the node list of the active profile is in ServiceStore.nodes
    const val ACTION_NODE_LIST = "$PREFIX.NODE_LIST"

    // the user switched between global and rule mode (extra "mode")
    const val ACTION_GLOBAL_MODE = "$PREFIX.GLOBAL_MODE"
}
