package graphics

import math.Color

/** Colour transforms: red, green, blue and alpha multipliers, then their offsets. */
object ColorTransformUtil {
    /** A copy of [transform] to work on. */
    fun colorTransform(transform: FloatArray): FloatArray = transform.copyOf()

    /** A copy of [transform] whose multipliers are scaled by [color]. */
    fun multiply(transform: FloatArray, color: Color): FloatArray {
        val result = transform.copyOf()
        for (i in 0..3) result[i] *= color.rgba()[i]
        return result
    }
}
