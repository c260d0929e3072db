package app

/** Facing directions: 1 left, 2 right. */
object Direction {
    fun opposite(direction: Int): Int = 3 - direction
}
