package app.reflect

/**
 * Each constructor only forwards to Error; the no-argument one supplies a fixed message about
 * kotlin-reflect.jar.
 */
class KotlinReflectionNotFoundError : Error {
    constructor() : super(
        "Kotlin reflection implementation is not found at runtime. " +
            "Make sure you have kotlin-reflect.jar in the classpath"
    )

    constructor(message: String) : super(message)

    // the int argument is not used; it only tells this overload apart
    constructor(message: String?, marker: Int) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
