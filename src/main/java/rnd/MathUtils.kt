package rnd

import kotlin.random.Random

object MathUtils {
    /** A random float from [min] up to [max]. */
    fun randomFloat(min: Float, max: Float): Float = min + Random.nextFloat() * (max - min)
}
