/*
 * Modes for ServiceStore.accessControlMode; AcceptAll is the default it returns.
 */
package com.pelvarel.vpn.service.model

enum class AccessControlMode {
    AcceptAll, AcceptSelected, DenySelected
}
