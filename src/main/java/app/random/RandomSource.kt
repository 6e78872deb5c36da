package app.random

import java.util.Random

/**
 * A source of java.util.Random instances.
 */
abstract class RandomSource {
    /**
     * Whether each call gives a new or a shared instance is up to subclasses.
     */
    abstract fun getRandom(): Random
}
