package geom

/** A point or offset on the ground: x and z (or a screen x and y). */
class Vector2(x: Float, y: Float) {
    constructor(value: Float) : this(value, value)

    private val values = floatArrayOf(x, y)

    fun getCoords(): FloatArray = values

    fun getValues(): FloatArray = values

    fun coords(): FloatArray = values

    fun plus(other: Vector2) = Vector2(values[0] + other.values[0], values[1] + other.values[1])

    fun times(factor: Float) = Vector2(values[0] * factor, values[1] * factor)

    fun length(): Float = kotlin.math.sqrt(values[0] * values[0] + values[1] * values[1])

    override fun toString() = "(${values[0]}, ${values[1]})"
}

typealias Vec2 = Vector2
