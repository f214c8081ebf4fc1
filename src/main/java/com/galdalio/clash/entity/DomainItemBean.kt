package com.galdalio.clash.entity

/**
 * One backend host offered in the host chooser.
 */
data class DomainItemBean(val address: String?)
