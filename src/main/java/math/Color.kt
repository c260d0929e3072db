package math

/** A colour with alpha, each component 0..1. */
class Color(r: Float, g: Float, b: Float, a: Float) {
    private val values = floatArrayOf(r, g, b, a)

    fun rgba(): FloatArray = values
}
