package interaction

import cat.Cat
import character.Body

/**
 * Grandma knits while the cat plays with the clew: in each state before FINISH, grandma's body
 * and the cat play the state's clip together; the turn is over once both have played it.
 */
class KnitInteraction(private val body: Body, private val cat: Cat) {
    enum class State { START, PLAY, END, FINISH }

    private var state = State.START

    fun getState(): State = state

    /** The clip that grandma and the cat play in the current state. */
    fun getAnimationName(): String = "clew/" + state.name.lowercase()

    fun isTurnOver(): Boolean =
        body.getTracks()[0]?.isComplete() != false && cat.getSpineObject().state.getCurrent(0)?.isComplete() != false

    /** Moves on to the next state. */
    fun next() {
        state = State.entries[state.ordinal + 1]
    }
}
