package script

import actor.ActorHandle
import core.Script
import rig.GrandpaRig

/** A script that runs on one actor; the routine asks it whether it may run now and how likely. */
open class HumanScript(id: String) : Script(id) {
    private var actor: ActorHandle? = null

    fun attachTo(actor: ActorHandle) {
        this.actor = actor
    }

    fun getActor(): ActorHandle = checkNotNull(actor) { "${getScriptId()} runs on no actor" }

    /** Attaches the script to the actor that [rig] moves. */
    fun attachTo(rig: GrandpaRig) = attachTo(rig.actor)

    private var interruptible = true

    /** Whether a script run over this one ends it (true) or lets it go on afterwards. */
    fun isInterruptible(): Boolean = interruptible

    fun setInterruptible(value: Boolean) {
        interruptible = value
    }

    /** Whether the script may run now: the routine picks only such scripts. */
    open fun isFinished(): Boolean = isAvailable()

    /** Whether the script may run now. */
    open fun isAvailable(): Boolean = true

    /** How likely the routine picks this script, against the weights of the others that may run now. */
    open val weight: Float = 1f
}
