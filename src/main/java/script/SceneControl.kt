package script

import event.EventBus

/** Scene control through the village's bus. */
object SceneControl {
    /** An event that enters state [name] on the bus it is dispatched on. */
    fun StateEvent(name: String) = EventBus.Event(name, null, isReflective = true)
}
