package geom

/** Number helpers. */
object MathUtil {
    /** 0 at [from], 1 at [to], linear between and held beyond; [to] may lie below [from]. */
    fun ramp(value: Float, from: Float, to: Float): Float = ((value - from) / (to - from)).coerceIn(0f, 1f)

    /** The value [t] of the way from [a] to [b]. */
    fun lerp(a: Float, b: Float, t: Float): Float = a + (b - a) * t
}
