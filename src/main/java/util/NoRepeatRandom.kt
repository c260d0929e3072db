package util

import kotlin.random.Random

/** A random index that avoids the last [memory] picks. */
class NoRepeatRandom(private val memory: Int) {
    private val last = ArrayDeque<Int>()

    /** An index in 0 until [n] that is none of the last picks. */
    fun nextIndex(n: Int): Int {
        val index = (0 until n).filter { it !in last }.random(Random)
        last.addLast(index)
        if (last.size > memory) last.removeFirst()
        return index
    }
}
