package params

/**
 * Collects request parameters as "key=value" texts, in the order they are added.
 */
class ParamsBuilder {
    @JvmField
    val items = ArrayList<String>()

    /**
     * Gives the same text as addPair with the arguments swapped; a null value is written as
     * "key=null".
     */
    fun addKeyValue(value: Any?, key: String) {
        items.add("$key=$value")
    }

    fun addPair(key: String, value: Any?) {
        items.add("$key=$value")
    }
}
