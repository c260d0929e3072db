package graphics

/** Colour transforms: red, green, blue and alpha multipliers. */
typealias ColorTransformUtil = color.ColorTransform
