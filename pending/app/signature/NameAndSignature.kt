package app.signature

import app.naming.Name

/**
 * Holds a name together with its signature string; equality compares both fields.
 */
data class NameAndSignature(
    val name: Name,
    val signature: String,
)
