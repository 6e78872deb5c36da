package b5

import kotlin.reflect.jvm.internal.impl.util.capitalizeDecapitalize.CapitalizeDecapitalizeKt

/**
 * Character helpers of the accessor-name decapitalizer (ASCII only).
 */
object a0_2 {
    /**
     * Whether the character at index is an ASCII capital letter.
     */
    @JvmStatic
    fun k(index: Int, text: String): Boolean = text[index] in 'A'..'Z'

    /**
     * Lowercases only A-Z; other letters, including non-ASCII capitals, are left as they are.
     */
    @JvmStatic
    fun s(text: String): String = CapitalizeDecapitalizeKt.toLowerCaseAsciiOnly(text)
}
