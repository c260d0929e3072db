package script

import actor.ActorHandle
import core.Script

/** A script that runs on one actor; the routine asks it whether it may run now and how likely. */
open class HumanScript(id: String) : Script(id) {
    private var actor: ActorHandle? = null

    fun attachTo(actor: ActorHandle) {
        this.actor = actor
    }

    fun getActor(): ActorHandle = checkNotNull(actor) { "${getScriptId()} runs on no actor" }

    /** Whether the script may run now. */
    open fun isAvailable(): Boolean = true

    /** How likely the routine picks this script, against the weights of the others that may run now. */
    open val weight: Float = 1f
}
