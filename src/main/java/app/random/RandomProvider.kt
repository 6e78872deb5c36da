/*
 * Serves getRandom for RandomSource by returning whatever Random the holder created in init
 * yields.
 */
package app.random

import app.util.ThreadLocalHolder
import java.util.Random

class RandomProvider : RandomSource()
{
    val randomLocal: ThreadLocalHolder<Random>

    init {
        this.randomLocal = ThreadLocalHolder(2)
    }


    override fun getRandom(): Random {
        return this.randomLocal.get()
    }
}
