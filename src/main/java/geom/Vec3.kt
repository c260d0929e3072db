package geom

/** Three components: a velocity (x, y, z) or a colour (r, g, b). */
class Vec3(x: Float, y: Float, z: Float) {
    constructor(value: Float) : this(value, value, value)

    private val values = floatArrayOf(x, y, z)

    fun getValues(): FloatArray = values

    fun length(): Float = kotlin.math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2])
}
