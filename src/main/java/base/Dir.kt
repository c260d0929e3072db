package base

/** Sides and facings: 1 left, 2 right. */
object Dir {
    fun getName(side: Int): String = if (side == 1) "left" else "right"

    fun opposite(side: Int): Int = 3 - side

    /** -1 for left, 1 for right: the sign of x on that side. */
    fun sign(side: Int): Float = if (side == 1) -1f else 1f

    /** The direction of a step of sign [sign]. */
    fun fromSign(sign: Int): Int = if (sign > 0) 2 else 1
}
