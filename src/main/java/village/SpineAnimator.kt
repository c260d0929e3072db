package village

import actor.AnimationData
import rs.lib.mp.spine.SpineTrackEntry

/** Sets clips on a script's actor, mixed over the script's mix duration from the current clip. */
open class SpineAnimator(private val script: VillageScript) {
    fun play(track: Int, name: String, loop: Boolean): SpineTrackEntry? = setAnimation(track, AnimationData(name, loop))

    open fun setAnimation(track: Int, trackData: AnimationData): SpineTrackEntry? {
        val spine = script.getActor().getSpineObject()
        val current = spine.state.getCurrent(track)?.animationName ?: ""
        return spine.setAnimation(track, trackData.name, trackData.loop).apply {
            mixDuration = script.getMixDuration(current, trackData.name)
            timeScale = script.getSpeedFor(track, trackData.name).takeIf { !it.isNaN() } ?: speed
        }
    }

    private var speed = 1f

    /** The time scale of the clips this animator sets, unless the script gives one. */
    fun setSpeed(value: Float) {
        speed = value
    }
}
