package action

import character.CharacterScript
import rs.lib.mp.spine.SpineTrackEntry

/** Plays clip [name] once on track 0 of its owner and ends when the clip completes. */
open class SceneAction(private val name: String) : Action() {
    /** Called with the clip's entry as it is set. */
    var onTrackStart: ((SpineTrackEntry) -> Unit)? = null

    /** Called with the name of each event the clip fires. */
    var onTrackEvent: ((String) -> Unit)? = null

    override fun getName(): String = name

    override fun onStart() = playAnimation()

    /** Sets the clip on track 0. */
    open fun playAnimation() {
        val entry = (owner as CharacterScript).getAnimator().play(0, name, false) ?: return
        onTrackStart?.invoke(entry)
        val onEvent = onTrackEvent ?: return
        entry.listener = { _, type, _, event -> if (type == 5) onEvent(checkNotNull(event)) }
    }

    override fun update(dt: Float) = completeOnTrackEnd(0, dt)
}
