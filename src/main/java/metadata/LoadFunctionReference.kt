package metadata

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Function reference to MemberDeserializer.loadFunction, taking the fragment and a ProtoBuf.Function; arity
 * is 2 to match those two parameters.
 */
internal class LoadFunctionReference(arity: Int) : FunctionReference(arity), Function2<MemberDeserializer, ProtoBuf.Function, Any?> {
    /**
     * Returns the JVM signature of the referenced function.
     */
    override fun getSignature(): String {
        // The signature string is returned as written and is not derived from the invoked call
        // below.
        return "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"
    }

    /**
     * Returns the referenced declaration.
     */
    override fun getOwner(): KDeclarationContainer {
        // The owner is the MemberDeserializer class, looked up through Kotlin reflection.
        return Reflection.getOrCreateKotlinClass(MemberDeserializer::class.java)
    }

    /**
     * Returns the simple name of the referenced function,
     * i.e. the one specified in the source code to declare the referenced function.
     */
    override val name: String
        get() = "loadFunction"

    override fun invoke(p0: MemberDeserializer, p1: ProtoBuf.Function): Any? {
        // Passes the call straight to the fragment and returns its result unchanged.
        return p0.loadFunction(p1)
    }

    companion object {
        /**
         * One shared instance; the reference holds no state, so it can be reused.
         */
        val instance = LoadFunctionReference(2)
    }
}
