package base

object Interp {
    /** [value] mapped linearly from [inMin]..[inMax] to [outMin]..[outMax]. */
    fun mapRange(value: Float, inMin: Float, inMax: Float, outMin: Float, outMax: Float): Float =
        outMin + (value - inMin) / (inMax - inMin) * (outMax - outMin)
}
