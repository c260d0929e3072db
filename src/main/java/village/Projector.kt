package village

/** The view of the village: world x at depth z to screen x and back, in perspective from depth [NEAR_Z]. */
class Projector {
    fun getNearZ(): Float = NEAR_Z

    fun toScreenX(worldX: Float, z: Float): Float = WIDTH / 2 + worldX * FOCUS / (z - NEAR_Z + FOCUS)

    fun toWorldX(screenX: Float, z: Float): Float = (screenX - WIDTH / 2) * (z - NEAR_Z + FOCUS) / FOCUS

    companion object {
        const val WIDTH = 600f
        const val FOCUS = 500f
        const val NEAR_Z = 0f
    }
}
