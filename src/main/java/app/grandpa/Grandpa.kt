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

    /** Sets the speed, in strides a second, of grandpa's runs in the script he runs now. */
    fun setRunSpeed(speed: Float) = (getScript() as character.CharacterScript).getWalker().setSpeed(speed)

    /** Grandpa's physical condition; he starts middling. */
    var condition = Condition(0.5f)
}
