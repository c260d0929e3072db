package rng

import kotlin.random.Random

/** Picks one of [options] (weight to value) with a chance in proportion to its weight. */
class WeightedPicker<T>(private val options: Array<Pair<Float, T>>) {
    fun pick(): T {
        var draw = Random.nextFloat() * options.sumOf { it.first.toDouble() }.toFloat()
        for ((weight, value) in options) {
            draw -= weight
            if (draw < 0f) return value
        }
        return options.last().second
    }
}
