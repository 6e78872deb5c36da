package app.coroutines

/**
 * A heap that HeapNodes can be inserted into.
 */
interface NodeQueue
