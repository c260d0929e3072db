package script

import action.Action

/** Waits until the clip on [track] of the owner ends. */
class TrackAction(private val track: Int) : Action() {
    override fun update(dt: Float) = completeOnTrackEnd(track, dt)
}
