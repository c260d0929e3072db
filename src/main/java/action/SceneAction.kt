package action

import character.CharacterScript
import rs.lib.mp.spine.SpineTrackEntry

/** Plays clip [name] once on track 0 of the owner's character and ends when the track completes. */
open class SceneAction(private val name: String) : Action() {
    /** The entry this action set on track 0. */
    var currentEntry: SpineTrackEntry? = null

    override fun label(): String = name

    override fun onStart() {
        playAnimation()
    }

    /** Sets the clip on track 0. */
    open fun playAnimation() {
        currentEntry = (owner as CharacterScript).spine.setAnimation(0, name, false)
    }

    override fun update(dt: Float) = completeOnTrackEnd(0, dt)
}
