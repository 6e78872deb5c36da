/*
 * Describes a JSON object as a type. Size, elements, flags, name lookup and nullability are
 * forwarded to the descriptor of a map codec built over JsonElementSerializer. The full name, the
 * kind and the empty annotation list are fixed here instead.
 */
package json

import app.util2.ObfuscationUtils
import meta.kinds.ModifierKind
import meta.kinds.TypeDescriptor
import serializers.MapSerializerFactory

public object JsonObjectSerializer : TypeDescriptor {
    val delegate = MapSerializerFactory.create(
        JsonElementSerializer
    ).descriptor

    override val fullName: String get() = "kotlinx.serialization.json.JsonObject"
    override val size: Int get() = delegate.size
    override fun getElementAt(i: Int): TypeDescriptor = delegate.getElementAt(i)
    override fun getElements(i: Int) = delegate.getElements(i)
    override val isNullable: Boolean get() = delegate.isNullable
    override val isInline: Boolean get() = delegate.isInline
    override fun hasFlag(i: Int) = delegate.hasFlag(i)
    override fun indexOfName(name: String) = delegate.indexOfName(name)
    override val kind: ObfuscationUtils get() = ModifierKind.ABSTRACT
    override fun getAnnotations(): List<Annotation> = emptyList()

    /**
     * An element's name is its position as text, so index 2 is named "2", while indexOfName still
     * goes to the map descriptor.
     */
    override fun getNameAt(i: Int): String {
        return i.toString()
    }
}
