package app

/** Facing directions: 1 left, 2 right. */
typealias Direction = base.Dir
