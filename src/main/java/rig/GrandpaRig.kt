package rig

import actor.ActorHandle
import character.Walker

/** Grandpa's locomotion as the scripts read it: whether he walks, and how fast (1 at the walker's default speed). */
class GrandpaRig(val actor: ActorHandle) {
    /** Whether grandpa moves or his walk cycle still plays on track 0. */
    val isWalking: Boolean
        get() = actor.getVelocity().length() > 0f || actor.getSpineObject().state.getCurrent(0)?.animationName?.startsWith("walk/") == true

    val speed: Float
        get() = actor.getVelocity().length() / (Walker.STRIDE * Walker.DEFAULT_SPEED)

    /** Whether the rig's skeleton is loaded: it is from the start. */
    val isReady: Boolean
        get() = true

    /** How much the rig's pose weighs on the body, 0 to 1. */
    var weight = 1f

    /** Back to the rig's own pose, at full weight. */
    fun resetPose() {
        weight = 1f
    }

    private val stepEvent = StepEvent()
    private var step = -1
    private var distance = 0f

    /** Fires each step grandpa takes. */
    fun getStepEvent(): StepEvent = stepEvent

    /** Counts grandpa's steps: 0 as he sets off, then 1 and 2 by foot, one every [STEP_LENGTH]. */
    fun update(dt: Float) {
        if (!isWalking) {
            step = -1
            return
        }
        distance += actor.getVelocity().length() * dt
        if (step >= 0 && distance < STEP_LENGTH) return
        step = if (step == 1) 2 else if (step < 0) 0 else 1
        distance = 0f
        stepEvent.dispatch(step)
    }

    /** Listeners of grandpa's steps; each gets the step's number. */
    class StepEvent {
        private val listeners = ArrayList<(Int) -> Unit>()

        fun add(listener: (Int) -> Unit) {
            listeners.add(listener)
        }

        fun remove(listener: (Int) -> Unit) {
            listeners.remove(listener)
        }

        fun dispatch(step: Int) {
            for (listener in listeners.toList()) listener(step)
        }
    }

    companion object {
        /** World units a step: half a stride. */
        const val STEP_LENGTH = Walker.STRIDE / 2
    }
}
