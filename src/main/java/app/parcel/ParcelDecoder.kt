/*
 * Reads values back from an Android Parcel for kotlinx.serialization deserializers, in the same
 * order and widths that ParcelEncoder writes them. One instance serves as the Decoder and as the
 * CompositeDecoder of every nested structure, so the parcel's read position is the only state. Any
 * difference in order or type between writer and reader shifts every later read.
 */
package app.parcel

import android.os.Parcel
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.modules.SerializersModule

@Suppress("EmptyFunctionBlock", "OVERRIDE_BY_INLINE")
@OptIn(ExperimentalSerializationApi::class)
class ParcelDecoder(
    private val parcel: Parcel
) : Decoder, CompositeDecoder {

    @Suppress("RedundantExplicitType")
    override val serializersModule: SerializersModule = SerializersModule {}

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = this

    override fun decodeBoolean(): Boolean {
        // Any nonzero byte counts as true, which matches the 1 or 0 byte that ParcelEncoder
        // writes.
        return parcel.readByte() != 0.toByte()
    }

    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean {
        return decodeBoolean()
    }

    override fun decodeByte(): Byte {
        return parcel.readByte()
    }

    override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte {
        return parcel.readByte()
    }

    override fun decodeChar(): Char {
        // Chars are stored as a full Int of their code, so this reads four bytes; for example, 'A'
        // arrives as 65.
        return parcel.readInt().toChar()
    }

    override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char {
        return decodeChar()
    }

    override fun decodeCollectionSize(descriptor: SerialDescriptor): Int {
        // Reads the Int that ParcelEncoder.beginCollection writes before the elements, for example
        // 3 for a three-item list.
        return parcel.readInt()
    }

    override fun decodeDouble(): Double {
        return parcel.readDouble()
    }

    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double {
        return parcel.readDouble()
    }

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        return parcel.readInt()
    }

    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        return parcel.readInt()
    }

    override fun decodeFloat(): Float {
        return parcel.readFloat()
    }

    override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float {
        return parcel.readFloat()
    }

    override fun decodeInline(inlineDescriptor: SerialDescriptor): Decoder = this

    override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder = this

    override fun decodeInt(): Int {
        return parcel.readInt()
    }

    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        return parcel.readInt()
    }

    override fun decodeLong(): Long {
        return parcel.readLong()
    }

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        return parcel.readLong()
    }

    override fun decodeNotNullMark(): Boolean {
        // Reads the marker byte that ParcelEncoder writes before nullable values: 1 means a value
        // follows, and 0 means null with nothing else written.
        return decodeBoolean()
    }

    override fun decodeNull() = null

    override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? {
        return decodeNullableSerializableValue(deserializer)
    }

    /**
     * Tells generated serializers to read elements in declaration order and to take collection
     * sizes from decodeCollectionSize.
     */
    override fun decodeSequentially(): Boolean = true

    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T {
        return decodeSerializableValue(deserializer)
    }

    override fun decodeShort(): Short {
        // Shorts are stored as a full Int and narrowed back here, mirroring
        // ParcelEncoder.encodeShort.
        return parcel.readInt().toShort()
    }

    override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short {
        return decodeShort()
    }

    override fun decodeString(): String {
        // Throws NullPointerException if the parcel holds a null string at this position.
        return parcel.readString()!!
    }

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String {
        return decodeString()
    }

    /**
     * There is nothing to consume here, since ParcelEncoder writes no end marker.
     */
    override fun endStructure(descriptor: SerialDescriptor) {}
}
