package time

/** The app's clock; WanderScene only evaluates it. */
object Time
