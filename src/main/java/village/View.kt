package village

import geom.Rectangle

/**
 * The screen the village is shown on, in perspective from depth [NEAR_Z]. The village's origin sits
 * at the middle of its width; a point at depth z shows at FOCAL / (FOCAL + z - NEAR_Z) of its size.
 */
class View(val bounds: Rectangle) {
    fun depthScale(z: Float): Float = FOCAL / (FOCAL + z - NEAR_Z)

    fun getNearZ(): Float = NEAR_Z

    /** The screen x of world x [worldX] at depth [z]. */
    fun toScreenX(worldX: Float, z: Float): Float = bounds.getWidth() / 2 + worldX * depthScale(z)

    /** The world x that shows at screen x [screenX] at depth [z]. */
    fun toWorldX(screenX: Float, z: Float): Float = (screenX - bounds.getWidth() / 2) / depthScale(z)

    companion object {
        const val FOCAL = 500f
        const val NEAR_Z = 0f
    }
}
