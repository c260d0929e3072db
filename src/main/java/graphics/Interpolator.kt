package graphics

object Interpolator {
    /** Rises linearly from [start] at [x] = 0 to 1 at [x] = [length], and stays 1 after. */
    fun interpolate(x: Float, length: Float, start: Float): Float = start + (1f - start) * (x / length).coerceIn(0f, 1f)
}
