/*
 * WalkToAction is another name for Move, the walk along the map's links.
 */
package script

typealias WalkToAction = Move
