package village

/** The landscape's camera: where it looks along the village (x) and how far it stands back. */
class Camera(val x: Float = 0f, private val distanceMeters: Float = 20f) {
    fun getDistanceMeters(): Float = distanceMeters
}
