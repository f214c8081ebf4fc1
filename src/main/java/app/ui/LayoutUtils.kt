/*
 * Small helpers for Compose UI code that close composer groups, compute centering offsets, build
 * vector paths, and wrap one-line string, index, map and MMKV operations. Composer helpers come in
 * pairs: the measure-policy helpers leave a replaceable group open, and the end helpers close one
 * group, the node, then two more groups. Path helpers either start a new PathBuilder or append to
 * one passed in.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import com.tencent.mmkv.MMKV
import crypto.prng.MatrixRow

// Ends the current node together with its enclosing replaceable groups.
internal fun endNodeGroupsAndCheckTrace(composer: Composer): Boolean {
    composer.endReplaceableGroup()
    composer.endNode()
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
    return isTraceInProgress()
}

/**
 * Integer division by divisor, truncated toward zero. For example, size 100, height 40 and divisor 2
 * give 30. The result is negative when the placeable is taller than size, and a divisor of zero
 * throws ArithmeticException.
 */
internal fun verticalCenterOffset(
    placeable: Placeable,
    size: Int,
    divisor: Int
): Int = (size - placeable.height) / divisor

/**
 * The builder is returned open, so callers can keep appending segments.
 */
internal fun startLinePath(x: Float, y: Float, x2: Float, y2: Float): PathBuilder {
    val path = PathBuilder()
    path.moveTo(x, y)
    path.lineTo(x2, y2)
    return path
}

/**
 * Close draws back to the last moveTo point, so after startLinePath this outlines a quadrilateral.
 */
internal fun closedPathNodes(
    path: PathBuilder,
    x: Float,
    y: Float,
    x2: Float,
    y2: Float
): List<PathNode> {
    path.lineTo(x, y)
    path.lineTo(x2, y2)
    path.close()
    return path.getNodes()
}

/**
 * Int overflow wraps silently, which is harmless for hashing.
 */
internal fun hashColorScaled(color: Color, hashCode: Int, multiplier: Int): Int =
    (color.hashCode() + hashCode) * multiplier

/**
 * Works like verticalCenterOffset on width: size 100, width 40 and divisor 2 give 30.
 */
internal fun horizontalCenterOffset(
    placeable: Placeable,
    size: Int,
    divisor: Int
): Int = (size - placeable.width) / divisor

internal fun CharSequence.checkedLength(function: Function1<*, *>): Int = length

/**
 * A negative value converts by two's complement, so 5u plus -1 wraps to 4u.
 */
internal fun UInt.plusUInt(value: Int): UInt = this + value.toUInt()

/**
 * endInclusive is the last value, so 0..9 with offset 1 gives 10.
 */
internal fun IntRange.addToRangeEnd(offset: Int): Int = endInclusive + offset

/**
 * update runs before measure, and the result is zero minus what measure returns.
 */
internal fun MatrixRow.updateAndOffset(value: Int, index: Int, shift: Int, zero: Int): Int {
    update(value, index)
    return zero - measure(shift)
}

/**
 * The second point is an offset from the first, so (1,1) then (2,3) ends at (3,4).
 */
internal fun startRelativeLinePath(x: Float, y: Float, x2: Float, y2: Float): PathBuilder {
    val path = PathBuilder()
    path.moveTo(x, y)
    path.lineToRelative(x2, y2)
    return path
}

/**
 * The replaceable group is opened after the policy is built and must be closed by the caller.
 */
@Composable
internal fun Alignment.Companion.rowMeasurePolicyTop(horizontal: Arrangement.Horizontal, groupKey: Int): MeasurePolicy {
    val policy = rowMeasurePolicy(horizontal, Top)
    currentComposer.startReplaceableGroup(groupKey)
    return policy
}

@Composable
internal fun Alignment.Companion.columnMeasurePolicyStart(vertical: Arrangement.Vertical, groupKey: Int): MeasurePolicy {
    val policy = columnMeasurePolicy(vertical, Start)
    currentComposer.startReplaceableGroup(groupKey)
    return policy
}

/**
 * An out-of-range index throws from the underlying get before block runs.
 */
internal fun CharSequence.invokeOnCharAt(index: Int, block: (Char) -> Any?): Any? =
    block(this[index])

internal fun UByteArray.invokeOnUByteAt(index: Int, block: (UByte) -> Any?): Any? =
    block(this[index])

internal fun UIntArray.invokeOnUIntAt(index: Int, block: (UInt) -> Any?): Any? = block(this[index])

internal fun ULongArray.invokeOnULongAt(index: Int, block: (ULong) -> Any?): Any? =
    block(this[index])

internal fun UShortArray.invokeOnUShortAt(index: Int, block: (UShort) -> Any?): Any? =
    block(this[index])

/**
 * decodeString yields null for a missing key, and toString turns that into the text "null".
 */
internal fun String.readMmkvString(): String = MMKV.defaultMMKV().decodeString(this).toString()

/**
 * A null value is appended as "null".
 */
internal fun String.concatWithObject(value: Any?): String = StringBuilder(this).append(value).toString()

internal fun String.concatThree(first: String, second: String): String = this + first + second

internal fun String.concatFour(first: String, second: String, third: String): String =
    StringBuilder(this).append(first).append(second).append(third).toString()

/**
 * Returns the builder rather than a String so the caller can keep appending, e.g. "x", 1, ":", 2,
 * ")" gives x1:2).
 */
internal fun String.buildMixedStringBuilder(
    number: Int,
    separator: String,
    otherNumber: Int,
    suffix: String
): StringBuilder = StringBuilder(this).append(number).append(separator).append(otherNumber).append(suffix)

/**
 * Any existing value under key is replaced, and the stored list is returned for the caller to fill
 * in place.
 */
internal fun LinkedHashMap<Any?, Any?>.putAndReturnList(key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    put(key, list)
    return list
}

internal fun Iterable<*>.iteratorOf(function: Function1<*, *>): Iterator<*> = iterator()

internal fun Sequence<*>.sequenceIteratorOf(function: Function1<*, *>): Iterator<*> = iterator()

/**
 * From (0,0), the offsets (4,0) then (-2,3) give the vertices (0,0), (4,0) and (2,3).
 */
internal fun PathBuilder.closedRelativeTrianglePath(
    first: Float,
    second: Float,
    third: Float,
    fourth: Float
): List<androidx.compose.ui.graphics.vector.PathNode> {
    lineToRelative(first, second)
    lineToRelative(third, fourth)
    close()
    return getNodes()
}

/**
 * content runs before the node and groups are closed, in the same order as
 * endNodeGroupsAndCheckTrace.
 */
internal fun invokeComposable(changed: Int, content: (Composer, Int) -> Unit, composer: Composer) {
    content(composer, changed)
    composer.endReplaceableGroup()
    composer.endNode()
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
}

/**
 * lineTo is absolute, the vertical step is relative to that point, and close returns to the
 * subpath start.
 */
internal fun PathBuilder.closeVerticalPath(first: Float, second: Float, third: Float) {
    lineTo(first, second)
    verticalLineToRelative(third)
    close()
}

/**
 * The path is left open after an L of third along x and fourth along y.
 */
internal fun PathBuilder.moveHorizontalVerticalPath(
    first: Float,
    second: Float,
    third: Float,
    fourth: Float
) {
    moveTo(first, second)
    horizontalLineToRelative(third)
    verticalLineToRelative(fourth)
}
