/*
 * Pairs an FqName with an action, where identity comes from the name alone.
 */
package app.keys

import kotlin.reflect.jvm.internal.impl.name.FqName

class RouteKey(val key: FqName, action: () -> Any?)
{
    val action: () -> Any?
    init
    {
        this.action = action
    }


    override fun equals(other: Any?): Boolean
    {
        if (this === other)
        {
            return true
        }

        if (other == null || javaClass != other.javaClass)
        {
            return false
        }

        // Equality and hashCode use only key, so keys with the same name but different actions are
        // equal and collapse to one entry in a set or map. The javaClass check also makes a
        // subclass instance unequal.
        other as RouteKey
        return (other.key == this.key)
    }


    override fun hashCode(): Int
    {
        return this.key.hashCode()
    }
}
