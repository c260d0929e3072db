package rig

import actor.ActorHandle
import character.Walker

/** Grandpa's locomotion as the scripts read it: whether he walks, and how fast (1 at the walker's default speed). */
class GrandpaRig(val actor: ActorHandle) {
    val isWalking: Boolean
        get() = actor.getVelocity().length() > 0f

    val speed: Float
        get() = actor.getVelocity().length() / (Walker.STRIDE * Walker.DEFAULT_SPEED)

    /** Whether the rig's skeleton is loaded; the runtime here loads at once. */
    val isReady: Boolean
        get() = true

    /** How much the rig's pose weighs on the body, 0 to 1. */
    var weight = 1f
}
