package script

import action.Action
import character.CharacterScript

/** Stops the character's walk and falls back to the idle base clip, mixed in when smooth. */
class Stop : Action() {
    private var smooth = false

    fun setSmooth(value: Boolean) {
        smooth = value
    }

    override fun start() {
        val script = owner as CharacterScript
        script.getWalker().stop()
        script.playBaseAnimation("idle", if (smooth) SMOOTH_MIX else 0f)
        finish()
    }

    companion object {
        const val SMOOTH_MIX = 0.3f
    }
}
