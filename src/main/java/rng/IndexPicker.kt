package rng

import kotlin.random.Random

/** Picks random indices, never one of the last [memory] picked. */
class IndexPicker(private val memory: Int) {
    private val recent = ArrayDeque<Int>()

    /** A random index in 0 until [n], not among the last picks. */
    fun next(n: Int): Int {
        val index = (0 until n).filter { it !in recent }.random(Random)
        recent.addLast(index)
        if (recent.size > memory) recent.removeFirst()
        return index
    }

    fun nextIndex(n: Int): Int = next(n)
}
