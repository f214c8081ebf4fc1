/*
 * Selector choices stored per profile; ProfileLoader replays them all and deletes the ones the
 * core rejects.
 */
package com.pelvarel.vpn.service.data

import java.util.UUID

interface SelectionDao {
    fun setSelected(selection: Selection)

    fun removeSelected(uuid: UUID, tag: String)

    suspend fun removeSelections(uuid: UUID, tagList: List<String>)

    suspend fun querySelections(uuid: UUID): List<Selection>
}
