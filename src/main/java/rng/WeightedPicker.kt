package rng

import kotlin.random.Random

/** Picks one value of (weight, value) options, each as likely as its weight; weights need not sum to 1. */
class WeightedPicker<T>(private val options: Array<Pair<Float, T>>) {
    fun pick(): T {
        var r = Random.nextFloat() * options.sumOf { it.first.toDouble() }.toFloat()
        for ((weight, value) in options) {
            r -= weight
            if (r < 0f) return value
        }
        return options.last().second
    }
}
