package motion

/** Facing directions: 1 left, 2 right. */
typealias Directions = base.Dir
