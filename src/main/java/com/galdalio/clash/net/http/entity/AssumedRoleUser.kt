/*
 * Two required strings; any JSON mapping uses the property names as keys.
 */
package com.galdalio.clash.net.http.entity

data class AssumedRoleUser(

        val arn: String,
        val assumedRoleId: String
)
