package color

/** Colour transforms of skeleton slots: multipliers of red, green, blue and alpha. */
object ColorTransform {
    /** A tint of [brightness] on red, green and blue, alpha kept. */
    fun create(brightness: Float): FloatArray = floatArrayOf(brightness, brightness, brightness, 1f)
}
