package T0

import rng.WeightedPicker

/** Hidden name: `S` is a weighted choice among (weight, value) options; it returns the chosen pair. */
object q_2 {
    fun S(options: List<Pair<Float, Int>>): Pair<Float, Int> = WeightedPicker(options.map { it.first to it }.toTypedArray()).pick()
}
