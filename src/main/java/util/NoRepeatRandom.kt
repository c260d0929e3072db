/*
 * NoRepeatRandom is rng.IndexPicker, which never repeats its recent picks, under a util name.
 */
package util

typealias NoRepeatRandom = rng.IndexPicker
