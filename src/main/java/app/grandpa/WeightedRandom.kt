package app.grandpa

import rng.WeightedPicker

/** Picks one of the values by weight; null when no value has weight. */
class WeightedRandom(private vararg val variants: Pair<Float, Any>) {
    fun next(): Any? = if (variants.none { it.first > 0f }) null else WeightedPicker(arrayOf(*variants)).pick()
}
