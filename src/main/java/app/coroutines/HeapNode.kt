package app.coroutines

/**
 * Entry of a ThreadSafeHeap: it knows the heap holding it and its slot there (-1 once removed).
 */
interface HeapNode : Comparable<HeapNode> {
    /**
     * -1 marks a node that no heap holds.
     */
    var index: Int

    fun setHeap(heap: NodeQueue?)
}
