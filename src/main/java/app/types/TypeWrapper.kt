package app.types

import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * Something that stands for a Kotlin type.
 */
interface TypeWrapper {
    /**
     * KotlinType comes from kotlin-reflect's internal types package.
     */
    fun getType(): KotlinType
}
