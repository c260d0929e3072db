package action

import character.CharacterScript
import rs.lib.mp.spine.SpineTrackEntry

/**
 * Plays clip [name] once on track 0 of the owner's character and ends with it. The clip set is
 * the one the script gives for it on the character's facing (getWalkAnimation).
 */
open class SceneAction(private val name: String) : Action() {
    /** The entry this action set on track 0. */
    var currentEntry: SpineTrackEntry? = null

    override fun getName(): String = name

    override fun start() {
        playAnimation()
        super.start()
    }

    /** Sets the clip on track 0. */
    open fun playAnimation() {
        val script = owner as CharacterScript
        currentEntry = script.getAnimator().play(0, script.getWalkAnimation(name, script.getDirection() == 1) ?: name, false)
    }

    override fun tick(dt: Float) {
        super.tick(dt)
        completeOnTrackEnd(0, dt)
    }
}
