package com.galdalio.clash.act

/**
 * The page a paged list asks for next, counted from 1.
 */
class PageInfo {
    var page = 1

    @get:JvmName("firstPage")
    val isFirstPage: Boolean
        get() = page == 1

    fun isFirstPage(): Boolean = isFirstPage

    fun nextPage() {
        page++
    }

    fun reset() {
        page = 1
    }
}
