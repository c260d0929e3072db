package village

/** The village laid out along x from [originX]. */
class Layout(private val originX: Float) {
    /** The camera's x in this layout. */
    fun xOf(camera: Camera): Float = camera.x - originX
}
