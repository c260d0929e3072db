package script

/**
 * Walks to a location along the map's links, then, when an offset is given, on to the point that
 * far from it, ending on it when exact.
 */
typealias WalkToSpot = Move
