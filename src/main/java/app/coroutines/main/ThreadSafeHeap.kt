/*
 * Keeps HeapNode values in an array-backed binary min-heap ordered by compareTo. Each node records
 * its heap and index, so removeAt can take any node out in logarithmic time. insert grows the
 * array and sifts up, while removeAt swaps the target with the last slot and sifts the moved node
 * up or down. The size is a volatile field read and written through sizeUpdater, and these methods
 * take no lock.
 */
package app.coroutines.main

import app.coroutines.HeapNode
import app.coroutines.NodeQueue
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class ThreadSafeHeap : NodeQueue {

    // Accessed only through sizeUpdater, which looks the field up by name
    @Volatile
    private var `_size$volatile` = 0

    @JvmField
    var nodes: Array<HeapNode?>? = null

    fun insert(node: HeapNode) {
        node.setHeap(this)
        val arrayNullable: Array<HeapNode?>? = nodes
        val array: Array<HeapNode?> = if (arrayNullable == null) {
            arrayOfNulls<HeapNode>(4).also { nodes = it }
        } else if (sizeUpdater.get(this) >= arrayNullable.size) {
            // A full array doubles, for example from 4 slots to 8.
            arrayNullable.copyOf(sizeUpdater.get(this) * 2).also { nodes = it }
        } else {
            arrayNullable
        }
        val i_ = sizeUpdater.get(this)
        sizeUpdater.set(this, i_ + 1)
        array[i_] = node
        node.index = i_
        // Inserting into a heap of size 3 puts the node at index 3, then siftUp compares it with
        // its parent at (3-1)/2 = 1.
        siftUp(i_)
    }

    fun removeAt(index: Int): HeapNode {
        val array: Array<HeapNode?> = nodes!!
        // Decrementing first makes the size equal to the index of the last element.
        sizeUpdater.set(this, sizeUpdater.get(this) - 1)
        var i = index
        if (i < sizeUpdater.get(this)) {
            swap(i, sizeUpdater.get(this))
            val p = (i - 1) / 2
            // The moved node sifts up if it is smaller than its parent, otherwise down toward its
            // smaller child; the children of i=1 are 3 and 4.
            if (i > 0 && array[i]!!.compareTo(array[p]!!) < 0) {
                swap(i, p)
                siftUp(p)
            } else {
                while (true) {
                    val cl = 2 * i + 2
                    val left = 2 * i + 1
                    if (left >= sizeUpdater.get(this)) break
                    val onRight = nodes!!
                    val smallestChild =
                        if (cl < sizeUpdater.get(this) && onRight[cl]!!.compareTo(onRight[left]!!) < 0) cl else left
                    if (onRight[i]!!.compareTo(onRight[smallestChild]!!) <= 0) break
                    swap(i, smallestChild)
                    i = smallestChild
                }
            }
        }
        val result = array[sizeUpdater.get(this)]!!
        result.setHeap(null)
        // An index of -1 and a null heap mark the node as no longer in any heap.
        result.index = -1
        array[sizeUpdater.get(this)] = null
        return result
    }

    fun siftUp(k: Int) {
        var i: Int = k
        val array: Array<HeapNode?> = nodes!!
        while (i > 0) {
            val j = (i - 1) / 2
            if (array[j]!!.compareTo(array[i]!!) <= 0) break
            swap(i, j)
            i = j
        }
    }

    fun swap(i: Int, j: Int) {
        val arr: Array<HeapNode?> = nodes!!
        val tmp: HeapNode = arr[i]!!
        arr[i] = arr[j]
        arr[j] = tmp
        // Keeps each node's stored index equal to its slot after the swap.
        arr[i]!!.index = i
        arr[j]!!.index = j
    }

    companion object {
        @JvmField
        val sizeUpdater: AtomicIntegerFieldUpdater<ThreadSafeHeap> =
            AtomicIntegerFieldUpdater.newUpdater(ThreadSafeHeap::class.java, "_size\$volatile")
    }
}
