/*
 * Makes rng.WeightedPicker, which picks values in proportion to their weights, usable from rnd.
 */
package rnd

typealias WeightedPicker<T> = rng.WeightedPicker<T>
