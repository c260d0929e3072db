package geom

/** Four components: a colour with alpha (r, g, b, a). */
class Vec4(x: Float, y: Float, z: Float, w: Float) {
    constructor(xyz: Vec3, w: Float) : this(xyz.getValues()[0], xyz.getValues()[1], xyz.getValues()[2], w)

    private val values = floatArrayOf(x, y, z, w)

    fun getValues(): FloatArray = values

    fun rgba(): FloatArray = values
}
