/*
 * Three required strings; as with AssumedRoleUser, JSON keys match the property names.
 */
package com.galdalio.clash.net.http.entity

data class Credentials(

        val securityToken: String,
        val accessKeySecret: String,
        val accessKeyId: String
)
