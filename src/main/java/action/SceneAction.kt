package action

import character.CharacterScript

/**
 * Plays clip [name] once on track 0 of the owner's character and ends with it. The clip set is
 * the one the script gives for it on the character's facing (getWalkAnimation).
 */
open class SceneAction(private val name: String) : Action() {
    override fun getName(): String = name

    override fun start() {
        playAnimation()
        super.start()
    }

    /** Sets the clip on track 0. */
    open fun playAnimation() {
        val script = owner as CharacterScript
        script.getAnimator().play(0, script.getWalkAnimation(name, script.getDirection() == 1), false)
    }

    override fun tick(dt: Float) {
        super.tick(dt)
        completeOnTrackEnd(0, dt)
    }
}
