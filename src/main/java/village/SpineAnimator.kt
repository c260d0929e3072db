package village

import actor.AnimationData
import rs.lib.mp.spine.SpineTrackEntry

/** Sets clips on a script's actor, mixed over the script's transition time from the current clip. */
open class SpineAnimator(private val script: VillageScript) {
    fun play(track: Int, name: String, loop: Boolean): SpineTrackEntry? = setAnimation(track, AnimationData(name, loop))

    open fun setAnimation(track: Int, trackData: AnimationData): SpineTrackEntry? {
        val spine = script.getActor().getSpineObject()
        val current = spine.state.getCurrent(track)?.animationName ?: ""
        return spine.setAnimation(track, trackData.name, trackData.loop, trackData.add).apply {
            reverse = trackData.reverse
            mixDuration = script.getTransitionTime(current, trackData.name)
            timeScale = script.getSpeedForAnim(track, trackData.name).takeIf { !it.isNaN() } ?: speed
        }
    }

    private var enabled = true

    /** Whether the character falls back to base clips on its own. */
    fun isEnabled(): Boolean = enabled

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /** The character's velocity in world units a second. */
    fun velocity(): geom.Vec3 = script.getActor().getVelocity()

    /** Sets [name] on [track], after the current entry when [add]. */
    fun setAnimation(track: Int, name: String, loop: Boolean, add: Boolean = false): SpineTrackEntry? =
        setAnimation(track, AnimationData(name, loop, add))

    /** Starts [config] on [track], backwards when it says so. */
    fun startAnimation(track: Int, config: AnimationData): SpineTrackEntry? = setAnimation(track, config)

    private var speed = 1f

    /** The time scale of the clips this animator sets, unless the script gives one. */
    fun setSpeed(value: Float) {
        speed = value
    }
}
