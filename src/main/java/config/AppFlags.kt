package config

/** Build flags of the app. */
object AppFlags {
    /** A debug build: scenes skip their preludes. */
    const val DEBUG = false
}
