package village

import geom.Rectangle

/**
 * The screen the village is shown on. The village's origin sits at the middle of its width; a point
 * at depth z shows at FOCAL / (FOCAL + z) of its size.
 */
class View(val bounds: Rectangle) {
    fun depthScale(z: Float): Float = FOCAL / (FOCAL + z)

    companion object {
        const val FOCAL = 500f
    }
}
