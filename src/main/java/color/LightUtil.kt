package color

import kotlin.math.abs
import kotlin.math.sin

/** Light helpers. */
object LightUtil {
    /** The share of daylight in the light: 0 at night, 1 in full day. */
    fun toFactor(daylight: Float): Float = daylight.coerceIn(0f, 1f)

    /** A flame's brightness at [time] s: at most 1, dipping by up to [amount] at about [frequency] radians a second. */
    fun flicker(time: Float, frequency: Float, amount: Float): Float = 1f - amount * abs(sin(time * frequency) * sin(time * frequency * 0.37f))
}
