package function

/** A value made on demand: Kotlin's no-argument function type, under the name the code uses. */
typealias ActionProvider = () -> Any?
