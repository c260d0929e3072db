/*
 * Makes geom.MathUtil reachable from the math package under the same name.
 */
package math

typealias MathUtil = geom.MathUtil
