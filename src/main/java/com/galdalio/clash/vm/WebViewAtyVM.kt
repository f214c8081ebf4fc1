package com.galdalio.clash.vm

import com.galdalio.clash.base.PublicViewMode

/**
 * The customer-service page's view model: the shared host requests of PublicViewMode, which
 * CustomServiceHelper chains to find the kefu host.
 */
class WebViewAtyVM : PublicViewMode()
