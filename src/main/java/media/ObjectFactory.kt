package media

/**
 * Marks an object that media decoders are built with; it declares no members.
 */
interface ObjectFactory
