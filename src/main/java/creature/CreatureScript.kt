package creature

import action.Action
import character.CharacterScript

/** Base of the creature scripts; it holds the actions they share. */
abstract class CreatureScript(id: String) : CharacterScript(id) {
    /**
     * Turns the character to [direction] (1 left, 2 right). When it faces the other way and the
     * script has a rotation clip for the clip on track 0, that clip plays first.
     */
    class Turn(private val direction: Int) : Action() {
        override fun getName(): String = "turn($direction)"

        override fun start() {
            val script = owner as CharacterScript
            val current = script.getSpineObject().state.getCurrent(0)?.animationName ?: ""
            val rotation = script.getRotationAnimation(current, false)
            if (script.getDirection() != direction && rotation != null) {
                script.getAnimator().play(0, rotation, false)
            } else {
                script.setDirection(direction)
                finish()
            }
        }

        override fun update(dt: Float) {
            if (!isDone) completeOnTrackEnd(0, dt) { (owner as CharacterScript).setDirection(direction) }
        }
    }
}
