package village

/**
 * What the village tells its scripts about the landscape: the daylight and the light falling on a
 * skeleton, the walk zones and the walking options.
 */
class LandscapeContext(private val weather: Weather, private val homeZ: Float) {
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

    /** Lights [transform] as [applyLight] does, for the [layer] ("light", "ground"). */
    fun applyColor(transform: FloatArray, distanceMeters: Float, layer: String) = applyLight(transform, distanceMeters, layer)

    companion object {
        const val NIGHT_LIGHT = 0.4f
    }

    /** A depth line of the walk area. */
    class Zone(private val z: Float) {
        fun getZ(): Float = z
    }

    /** The walk area's depths: top and bottom borders, the limit past which a walker is lost, home. */
    inner class WalkZones {
        fun getTop() = Zone(0f)
        fun getBottom() = Zone(290f)
        fun getLimit() = Zone(400f)
        fun getHome() = Zone(homeZ)
    }

    /** Walking here: no straight steps along z. */
    class Options {
        fun allowsVerticalWalk(): Boolean = false
    }

    fun getWalkZones() = WalkZones()

    fun getOptions() = Options()
}
