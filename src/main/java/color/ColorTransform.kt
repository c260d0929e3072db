package color

import geom.Vec4

/** Colour transforms as the skeleton runtime takes them: r, g, b and alpha multipliers. */
object ColorTransform {
    /** A tint of [brightness] on red, green and blue, alpha kept. */
    fun create(brightness: Float): FloatArray = floatArrayOf(brightness, brightness, brightness, 1f)

    fun copy(transform: FloatArray): FloatArray = transform.copyOf()

    /** A copy of [transform] to work on. */
    fun colorTransform(transform: FloatArray): FloatArray = copy(transform)

    /** [transform] with each multiplier scaled by the matching component of [factor]. */
    fun multiply(transform: FloatArray, factor: Vec4): FloatArray = FloatArray(4) { transform[it] * factor.getValues()[it] }

    /** The blend of [from] and [to] in which [to] has the share [t]. */
    fun interpolate(from: FloatArray, to: FloatArray, t: Float): FloatArray = FloatArray(4) { from[it] + (to[it] - from[it]) * t }
}
