package village

/** The landscape's light as the scripts see it: the daylight, and the light falling on a skeleton. */
class LandscapeContext(private val weather: Weather) {
    val daylight = Daylight()

    /** The daylight now: 1 by day, 0 at night. */
    inner class Daylight {
        fun getValue(): Float = if (weather.isNight) 0f else 1f
    }

    /**
     * Lights [transform] as the landscape lights a skeleton [distanceMeters] away with light
     * [kind]: by day it stays, at night its colour dims to [NIGHT_LIGHT]; the light is the same
     * at every distance and of every kind here.
     */
    fun applyLight(transform: FloatArray, distanceMeters: Float, kind: String) {
        val level = NIGHT_LIGHT + (1f - NIGHT_LIGHT) * daylight.getValue()
        for (i in 0..2) transform[i] *= level
    }

    companion object {
        const val NIGHT_LIGHT = 0.4f
    }
}
