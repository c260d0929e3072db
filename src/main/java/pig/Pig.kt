/*
 * Gives the pig a village actor of its own, named "pig" when it is built.
 */
package pig

import actor.ActorHandle
import village.Village

/** The pig. */
class Pig(village: Village) : ActorHandle(village) {
    init {
        name = "pig"
    }
}
