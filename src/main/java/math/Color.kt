package math

/** A colour with alpha, each component 0..1. */
typealias Color = geom.Vec4
