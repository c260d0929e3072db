package rng

import kotlin.random.Random

/** Random draws with both bounds included. */
object Rng {
    fun randomLong(from: Long, to: Long): Long = Random.nextLong(from, to + 1)
}
