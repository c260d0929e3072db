package color

/** Colour transforms as the skeleton runtime takes them: red, green, blue and alpha multipliers. */
object ColorTransform {
    /** Multiplies red, green and blue by [value] and keeps alpha. */
    fun create(value: Float): FloatArray = floatArrayOf(value, value, value, 1f)
}
