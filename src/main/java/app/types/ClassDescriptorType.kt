/*
 * Wraps a ClassDescriptor as a TypeWrapper whose type is the class's default type. Equality and
 * hash code follow the descriptor alone, so two wrappers of one descriptor act as equal keys.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class ClassDescriptorType(val classDescriptor: ClassDescriptor) : TypeWrapper {

    override fun getType(): KotlinType = classDescriptor.getDefaultType()

    override fun equals(other: Any?): Boolean =
        classDescriptor == (other as? ClassDescriptorType)?.classDescriptor

    override fun hashCode(): Int = classDescriptor.hashCode()

    override fun toString(): String = "Class{" + classDescriptor.getDefaultType() + "}"
}
