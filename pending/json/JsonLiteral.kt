/*
 * A JSON primitive that stores its value as the text of a Serializable body, along with a flag
 * that decides whether it prints quoted.
 */
package json

import java.io.Serializable
import jsontext.printQuoted

class JsonLiteral(body: Serializable, val isQuoted: Boolean) : JsonPrimitive() {

    override val content: String = body.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as JsonLiteral

        // Equality and hashCode both use the flag, so a quoted "1" and a bare 1 differ even though
        // their text is the same.
        if (isQuoted != other.isQuoted) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isQuoted.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        return if (isQuoted) buildString { printQuoted(content) }
        else content
    }
}
