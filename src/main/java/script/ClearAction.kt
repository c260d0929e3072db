package script

import action.Action
import character.CharacterScript

/** Clears every track of the character but track 0, and ends. */
class ClearAction : Action() {
    override fun start() {
        val script = owner as CharacterScript
        for (track in script.getBody().getTracks().keys.filter { it != 0 }) script.getSpineObject().state.clear(track)
        finish()
    }
}
