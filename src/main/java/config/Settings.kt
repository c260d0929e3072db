package config

/** The user's settings. */
object Settings {
    /** Scenes leave out their lead-in clips. */
    var reducedMotion = false
}
