/*
 * Compares values of one of several unrelated types, with the type chosen by kind when the
 * instance is built. Each branch casts both arguments to its own type, so passing anything else
 * throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlin.uuid.ExperimentalUuidApi::class)

package app.ui2

import androidx.compose.ui.node.LayoutNode
import ranges.IndexRange
import sorting.SortItem
import kotlin.uuid.Uuid

/**
 * Comparator whose ordering is selected by [kind].
 */
class KindComparator(
    val kind: Int
) : Comparator<Any?> {

    override fun compare(first: Any?, second: Any?): Int {
        return when (kind) {
            0 -> {
                // Null sorts first, then byte-wise, then by length.
                val left = first as ByteArray?
                val right = second as ByteArray?
                when {
                    // The identity check also makes two nulls equal.
                    left === right -> 0
                    left == null -> -1
                    right == null -> 1
                    else -> {
                        for (i in 0 until minOf(left.size, right.size)) {
                            if (left[i] != right[i]) {
                                // Bytes are compared as signed values, so a byte with the high bit
                                // set sorts before 1. When one array is a prefix of the other, as
                                // in [1,2] against [1,2,3], the length difference of -1 decides.
                                return left[i] - right[i]
                            }
                        }
                        left.size - right.size
                    }
                }
            }
            1 -> (first as SortItem).position.compareTo((second as SortItem).position)
            2 -> {
                val node = first as LayoutNode
                val other = second as LayoutNode
                // Layout nodes order by zIndex and, when zIndex is equal, by placeOrder.
                if (node.measurePassDelegate.zIndex == other.measurePassDelegate.zIndex) {
                    node.placeOrder.compareTo(other.placeOrder)
                } else {
                    node.measurePassDelegate.zIndex.compareTo(other.measurePassDelegate.zIndex)
                }
            }
            3 -> {
                // Orders pairs by the span second - first.
                val pair = first as Pair<*, *>
                // Example: (2,5) has span 3 and (1,7) has span 6, giving 3 - 6 = -3, so the first
                // pair sorts first.
                val other = second as Pair<*, *>
                (pair.second as Number).toInt() - (pair.first as Number).toInt() -
                    ((other.second as Number).toInt() - (other.first as Number).toInt())
            }
            4 -> {
                // Shorter arrays first, equal lengths byte-wise.
                val left = first as ByteArray
                val right = second as ByteArray
                // Length decides first, so [9] sorts before [0,0] whatever the contents.
                if (left.size == right.size) {
                    for (i in left.indices) {
                        if (left[i] != right[i]) {
                            return left[i] - right[i]
                        }
                    }
                    0
                } else {
                    left.size - right.size
                }
            }
            5 -> {
                // Ascending by start, ties by descending end.
                val range = first as IndexRange
                val other = second as IndexRange
                // Example: (0,5) against (0,3) has equal starts, so 3.compareTo(5) = -1 puts the
                // wider range first.
                if (range.start >= other.start) {
                    if (range.start > other.start) 1 else other.end.compareTo(range.end)
                } else {
                    -1
                }
            }
            // Double.compareTo gives a total order that places -0.0 before 0.0 and NaN after every
            // other value.
            6 -> (first as Double).compareTo(second as Double)
            else -> (first as Uuid).compareTo(second as Uuid)
        }
    }
}
