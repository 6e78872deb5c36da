/*
 * Implements java.lang.reflect.WildcardType from at most one upper and one lower bound. A null
 * upper bound stands for Object and a null lower bound means none. Equality, hashing and the
 * printed name all work from the derived bound arrays, not from the raw fields.
 */
package app.util

import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Arrays

class WildcardTypeImpl(val upperBound: Type?, val lowerBound: Type?
) : WildcardType, Type {

    companion object {
        val UNBOUNDED = WildcardTypeImpl(null, null)
    }

    /**
     * Only the bound arrays are compared, so WildcardTypeImpl(null, null) equals
     * WildcardTypeImpl(Object::class.java, null). It also equals any other WildcardType with the
     * same bounds.
     */
    override fun equals(other: Any?): Boolean =
        (other is WildcardType) &&
                other.upperBounds.contentEquals(upperBounds) && other.lowerBounds.contentEquals(lowerBounds)

    override fun hashCode() =
        Arrays.hashCode(upperBounds) xor Arrays.hashCode(lowerBounds)

    override fun getTypeName(): String {
        return when {
            // A lower bound takes precedence, and an Object upper bound prints as a plain "?".
            lowerBound != null -> "? super ${typeName(lowerBound)}"
            upperBound != null && upperBound != Any::class.java -> "? extends ${typeName(upperBound)}"
            else -> "?"
        }
    }

    override fun getUpperBounds(): Array<Type> =
        arrayOf(upperBound ?: Any::class.java)

    override fun getLowerBounds(): Array<Type> =
        if (lowerBound == null) {
            emptyArray()
        } else {
            arrayOf(lowerBound)
        }

    override fun toString(): String =
        typeName
}

/** A type's name as Java spells it, e.g. "java.lang.String[]". */
private fun typeName(type: Type): String = type.typeName
