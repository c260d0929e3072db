package geom

object MathUtil {
    /** The value [t] of the way from [a] to [b]. */
    fun lerp(a: Float, b: Float, t: Float): Float = a + (b - a) * t
}
