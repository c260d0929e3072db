package action

import character.CharacterScript

/** Plays clip [name] once on track 0 of its owner and ends when the clip completes. */
open class SceneAction(private val name: String) : Action() {
    override fun getName(): String = name

    override fun onStart() = playAnimation()

    /** Sets the clip on track 0. */
    open fun playAnimation() {
        (owner as CharacterScript).getAnimator().play(0, name, false)
    }

    override fun update(dt: Float) = completeOnTrackEnd(0, dt)
}
