package village

/** The weather the host feeds the village: rain and night. */
class Weather {
    var isNight = false
    private var raining = false

    fun isRaining(): Boolean = raining

    fun hasPrecipitation(): Boolean = raining

    fun isSunny(): Boolean = !raining && !isNight

    fun startRain() {
        raining = true
    }

    /** Fair for work outdoors: sunny. */
    fun isFavourable(): Boolean = isSunny()
}
