package actions

/** Walks the character to each location of a route in turn: one location, or a route of them. */
typealias PickPointAction = script.Move
