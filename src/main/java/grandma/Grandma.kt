/*
 * Gives grandma a village actor of her own, named "grandma" when it is built.
 */
package grandma

import actor.ActorHandle
import village.Village

/** Grandma's actor. */
class Grandma(village: Village) : ActorHandle(village) {
    init {
        name = "grandma"
    }
}
