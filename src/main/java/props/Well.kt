package props

import actor.ActorHandle

/** The village well: its skeleton turns the handle while grandpa draws water. */
class Well : ActorHandle() {
    init {
        name = "well"
    }
}
