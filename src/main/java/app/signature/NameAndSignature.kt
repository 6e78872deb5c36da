/*
 * Holds a Name together with its signature string, compared by value.
 */
package app.signature

import kotlin.reflect.jvm.internal.impl.name.Name

data class NameAndSignature(
    val name: Name,
    val signature: String,
)
