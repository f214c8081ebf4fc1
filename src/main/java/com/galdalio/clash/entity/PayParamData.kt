/*
 * Carries one nullable client secret for payment parameters.
 */
package com.galdalio.clash.entity

data class PayParamData(
    val clientSecret: String?
)
