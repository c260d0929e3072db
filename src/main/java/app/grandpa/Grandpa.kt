package app.grandpa

import actor.ActorHandle
import rig.GrandpaRig
import village.Village

/** Grandpa's actor. */
class Grandpa(village: Village) : ActorHandle(village) {
    private val rig = GrandpaRig(this)

    init {
        name = "grandpa"
    }

    fun getRig(): GrandpaRig = rig

    /** Grandpa's physical condition; he starts middling. */
    var condition = Condition(0.5f)
}
