package M6

/**
 * A reflective caller, seen only through its parameter types.
 */
interface e {
    /**
     * The elements are untyped (List<*>), so callers must cast each one.
     */
    fun c(): List<*>
}
