/*
 * Progress callback; ProfileProcessor.fetch reports steps 0, 1 and 2 of 2.
 */
package com.pelvarel.vpn.service.remote

import com.pelvarel.vpn.core.model.FetchStatus

fun interface IFetchObserver {
    fun updateStatus(status: FetchStatus)
}
