package route

import app.grandpa.Grandpa
import app.grandpa.GrandpaHomeScript
import character.CharacterScript
import script.Move
import task.TaskEvent

/** Walks grandpa along the village map over his running script. */
class Navigator(private val grandpa: Grandpa) {
    private var walk: NavigationScript? = null

    fun isMoving(): Boolean = walk?.isDone == false

    fun getHomeTarget(): Int = GrandpaHomeScript.HOME

    /** Walks to location [target], then calls [onArrival]; a walk that is ended early is cancelled. */
    fun moveTo(target: Int, onArrival: (TaskEvent) -> Unit) {
        walk = NavigationScript(target, onArrival).also { grandpa.pushScript(it) }
    }

    private class NavigationScript(private val target: Int, private val onArrival: (TaskEvent) -> Unit) : CharacterScript("navigate") {
        private var arrived = false

        override fun onStart() {
            enqueue(Move(target, Move.Mode.MOVE))
        }

        override fun onQueueEmpty() {
            arrived = true
        }

        override fun onFinish() {
            onArrival(TaskEvent(!arrived))
        }
    }
}
