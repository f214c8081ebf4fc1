/*
 * Supplies the element-building step of a sealed class serializer's descriptor. An instance is
 * invoked as a function on a ClassSerialDescriptorBuilder, and kind decides between two shapes: a
 * two-element "type"/"value" shape, or one element per entry of serializer.e.
 */
package app.serial

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

/**
 * Builds the descriptor of a sealed class serializer: kind 0 describes the
 * "type"/"value" pair, any other kind lists the subclass descriptors.
 */
@OptIn(InternalSerializationApi::class)
class SealedDescriptorBuilder(
    val serializer: SealedClassSerializer<*>,
    val kind: Int
) : (ClassSerialDescriptorBuilder) -> Unit {
    override operator fun invoke(builder: ClassSerialDescriptorBuilder) {
        when (kind) {
            0 -> {
                builder.element(
                    "type",
                    String.serializer().descriptor
                )
                // The nested descriptor is contextual and named after the base class's simple
                // name. It holds one element per entry of serializer.e, keyed by that entry's key.
                val descriptor = buildSerialDescriptor(
                    serialName = "kotlinx.serialization.Sealed<${serializer.baseClass.simpleName}>",
                    kind = SerialKind.CONTEXTUAL
                ) {
                    serializer.e.entries.forEach { (key, value) ->
                        element(key, value.descriptor)
                    }
                }
                builder.element(
                    "value",
                    descriptor
                )
                // Annotations are copied from serializer.b only in the kind 0 shape.
                builder.annotations =
                    serializer.b
            }

            else -> serializer.e.entries.forEach { (key, value) ->
                builder.element(
                    key,
                    value.descriptor
                )
            }
        }
    }
}
