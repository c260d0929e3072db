package geom

/** An axis-aligned rectangle: its corner and size. */
class Rectangle(val x: Float, val y: Float, private val width: Float, val height: Float) {
    fun getWidth(): Float = width
}
