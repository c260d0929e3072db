package cat

import actor.ActorHandle
import village.Village

/** The cat: an actor in one named state at a time, playing that state's clip once. */
class Cat(village: Village) : ActorHandle(village) {
    private var state = ""

    init {
        name = "cat"
    }

    fun getCurrentState(): String = state

    fun isInState(name: String): Boolean = state == name

    fun enterState(name: String) {
        state = name
        getSpineObject().setAnimation(0, name, false)
    }
}
