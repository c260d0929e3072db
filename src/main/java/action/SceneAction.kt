package action

import character.CharacterScript
import rs.lib.mp.spine.SpineTrackEntry

/**
 * Plays clip [name] once on track 0 of the owner's character, in view, and ends with it. The clip
 * set is the one the script gives for it on the character's facing (getWalkAnimation).
 */
open class SceneAction(private val name: String) : Action() {
    /** The entry this action set on track 0. */
    var currentEntry: SpineTrackEntry? = null

    /** Called with the clip's entry as it is set. */
    var onTrackStart: ((SpineTrackEntry) -> Unit)? = null

    /** Called with the name of each event the clip fires. */
    var onTrackEvent: ((String) -> Unit)? = null

    override fun getName(): String = name

    override fun start() {
        playAnimation()
        super.start()
    }

    /** Sets the clip on track 0. */
    open fun playAnimation() {
        val script = owner as CharacterScript
        script.getActor().setVisible(true)
        val entry = script.getAnimator().play(0, script.getWalkAnimation(name, script.getDirection() == 1) ?: name, false) ?: return
        currentEntry = entry
        onTrackStart?.invoke(entry)
        val onEvent = onTrackEvent ?: return
        entry.listener = { _, type, _, event -> if (type == 5) onEvent(checkNotNull(event)) }
    }

    override fun tick(dt: Float) {
        super.tick(dt)
        completeOnTrackEnd(0, dt)
    }
}
