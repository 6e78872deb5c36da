package reflection

import java.lang.reflect.Method

object ThrowableReflection {
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        // Matches only the single-argument addSuppressed(Throwable) overload; stays null when the
        // runtime has no such method.
        addSuppressedMethod = methods
            .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java }
        // getSuppressed is looked up as well, but the result is not kept
        methods.firstOrNull { it.name == "getSuppressed" }
    }
}
