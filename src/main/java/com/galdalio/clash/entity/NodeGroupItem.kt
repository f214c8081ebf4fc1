/*
 * Names a group and lists its proxy names; it can be passed as Parcelable or Serializable.
 */
package com.galdalio.clash.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class NodeGroupItem(
    val name: String,
    val type: String,
    val proxies: List<String>
) : Parcelable, Serializable
