package village

/** The scene's light on a colour transform: night halves red, green and blue. */
class Lighting(private val weather: Weather) {
    /** Lights [transform] as seen from [distanceMeters] away, for the [layer] ("light", "ground"). */
    fun applyColor(transform: FloatArray, distanceMeters: Float, layer: String) {
        if (weather.isNight) for (i in 0..2) transform[i] *= 0.5f
    }
}
