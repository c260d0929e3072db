package app

/** The app's run settings: debug timing, and the option that pauses grandpa's routine. */
object Env {
    var debug = false
    private val pauseOption = Option(false)

    fun getPauseOption(): Option = pauseOption

    /** A setting's current value. */
    class Option(private val value: Any) {
        fun getValue(): Any = value
    }
}
