package functions

import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * A one-argument function reference whose only argument is the ValueParameterDescriptor the call is made
 * on.
 */
object DeclaresDefaultValueReference : FunctionReference(1), (ValueParameterDescriptor) -> Any? {
    override val name: String
        get() = "declaresDefaultValue"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(ValueParameterDescriptor::class.java)

    /**
     * JVM descriptor for the referenced method: it takes no parameters and returns a boolean (Z).
     */
    override fun getSignature(): String = "declaresDefaultValue()Z"

    override fun invoke(p0: ValueParameterDescriptor): Any? = p0.declaresDefaultValue()
}
