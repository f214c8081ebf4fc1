/*
 * Writes kotlinx.serialization output into an Android Parcel as a flat stream of primitives, with
 * no field names or structure markers, for ParcelDecoder to read back in the same order. One
 * instance acts as the Encoder and as the CompositeEncoder of every nested structure. Each element
 * method ignores the descriptor and index and writes just the value. Booleans and null marks
 * become single bytes, while chars, shorts and enums are widened to Ints.
 */
package app.parcel

import android.os.Parcel
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.modules.SerializersModule

@Suppress("EmptyFunctionBlock", "OVERRIDE_BY_INLINE")
@OptIn(ExperimentalSerializationApi::class)
class ParcelEncoder(
    private val parcel: Parcel
) : Encoder, CompositeEncoder {

    @Suppress("RedundantExplicitType")
    override val serializersModule: SerializersModule = SerializersModule {}

    override fun beginCollection(
        descriptor: SerialDescriptor,
        collectionSize: Int
    ): CompositeEncoder {
        // The element count is written first so that ParcelDecoder.decodeCollectionSize can read
        // it; for example, a list of 3 strings becomes the Int 3 followed by the three strings.
        encodeInt(collectionSize)
        // The default Encoder implementation forwards to beginStructure, which returns this
        // encoder.
        return super<Encoder>.beginCollection(descriptor, collectionSize)
    }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = this

    override fun encodeBoolean(value: Boolean) {
        encodeByte(if (value) 1.toByte() else 0.toByte())
    }

    override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        encodeByte(if (value) 1.toByte() else 0.toByte())
    }

    override fun encodeByte(value: Byte) {
        parcel.writeByte(value)
    }

    override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        encodeByte(value)
    }

    override fun encodeChar(value: Char) {
        encodeInt(value.code)
    }

    override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        encodeInt(value.code)
    }

    override fun encodeDouble(value: Double) {
        parcel.writeDouble(value)
    }

    override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        encodeDouble(value)
    }

    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) {
        // Only the ordinal index is written, so the third constant becomes 2, and reordering enum
        // constants changes how written data reads back.
        encodeInt(index)
    }

    override fun encodeFloat(value: Float) {
        parcel.writeFloat(value)
    }

    override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        encodeFloat(value)
    }

    override fun encodeInline(inlineDescriptor: SerialDescriptor): Encoder = this

    override fun encodeInlineElement(
        descriptor: SerialDescriptor,
        index: Int
    ): Encoder = this

    override fun encodeInt(value: Int) {
        parcel.writeInt(value)
    }

    override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        encodeInt(value)
    }

    override fun encodeLong(value: Long) {
        parcel.writeLong(value)
    }

    override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        encodeLong(value)
    }

    override fun encodeNotNullMark() {
        // The default nullable path writes this before a present nullable value, and
        // ParcelDecoder.decodeNotNullMark reads it back.
        encodeByte(1.toByte())
    }

    override fun encodeNull() {
        // A null is just the 0 marker byte, with no payload after it.
        encodeByte(0.toByte())
    }

    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?
    ) {
        encodeNullableSerializableValue(serializer, value)
    }

    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    ) {
        encodeSerializableValue(serializer, value)
    }

    override fun encodeShort(value: Short) {
        // Widened to a 4-byte Int, matching ParcelDecoder.decodeShort.
        encodeInt(value.toInt())
    }

    override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        encodeInt(value.toInt())
    }

    override fun encodeString(value: String) {
        parcel.writeString(value)
    }

    override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        encodeString(value)
    }

    /**
     * No end marker is written, so the reader must consume the same elements in the same order to
     * stay aligned.
     */
    override fun endStructure(descriptor: SerialDescriptor) {}
}
