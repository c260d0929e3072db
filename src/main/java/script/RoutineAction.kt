package script

import action.Action
import core.Script

/** Runs [script] as one action of the owner's queue, on the owner's actor, until it ends. */
class RoutineAction(private val script: Action) : Action() {
    override fun getName(): String = script.label()

    override fun start() {
        (script as? HumanScript)?.attachTo((owner as HumanScript).getActor())
        script.owner = owner
        if (script !is Script) script.start()
    }

    override fun update(dt: Float) {
        script.tick(dt)
        if (script.isDone) finish()
    }
}
