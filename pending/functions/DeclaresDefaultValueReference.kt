package functions

import U6.LookupContinuation
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * A one-argument function reference whose only argument is the LookupContinuation the call is made
 * on.
 */
object DeclaresDefaultValueReference : FunctionReference(1), (LookupContinuation) -> Any? {
    override val name: String
        get() = "declaresDefaultValue"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(LookupContinuation::class.java)

    /**
     * JVM descriptor for the referenced method: it takes no parameters and returns a boolean (Z).
     */
    override fun getSignature(): String = "declaresDefaultValue()Z"

    override fun invoke(p0: LookupContinuation): Any? = p0.declaresDefaultValue()
}
