package village

/** What the village tells its scripts about the landscape: the walk zones and the options. */
class LandscapeContext(private val homeZ: Float) {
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
