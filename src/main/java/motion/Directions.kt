package motion

/** Facing directions: 1 left, 2 right. */
object Directions {
    /** The direction of a step of sign [sign]. */
    fun fromSign(sign: Int): Int = if (sign > 0) 2 else 1
}
