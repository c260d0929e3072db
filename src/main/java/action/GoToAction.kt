package action

import character.CharacterScript
import geom.Vector2
import script.Move
import script.Stop

/**
 * Walks (or runs) the character along the map to location [id], then straight on to [offset]
 * from it (exactly there when [exact]), and stops him there.
 */
class GoToAction(private val id: Int, private val offset: Vector2 = Vector2(0f), private val exact: Boolean = true) : Action() {
    private var running = false
    private val steps = ArrayDeque<Action>()
    private var started: Action? = null

    /** Runs instead of walking: the body's move mode is "run" and the pace doubles. */
    fun setRunning(value: Boolean) {
        running = value
    }

    override fun getName(): String = "goTo($id)"

    override fun onStart() {
        val script = owner as CharacterScript
        steps.add(Move(id, Move.Mode.MOVE))
        if (offset.length() > 0f) steps.add(Move(script.getLocations().getLocation(id).getPosition().plus(offset)).apply { setExact(exact) })
        steps.add(Stop())
        if (running) {
            script.getBody().setMoveMode("run")
            script.getWalker().setSpeed(script.getWalker().getSpeed() * RUN_FACTOR)
        }
    }

    override fun update(dt: Float) {
        val step = steps.first()
        if (step !== started) {
            started = step
            step.owner = owner
            step.start()
        }
        if (!step.isDone) step.tick(dt)
        if (!step.isDone) return
        steps.removeFirst()
        if (steps.isNotEmpty()) return
        if (running) {
            val script = owner as CharacterScript
            script.getBody().setMoveMode("walk")
            script.getWalker().setSpeed(script.getWalker().getSpeed() / RUN_FACTOR)
        }
        finish()
    }

    companion object {
        const val RUN_FACTOR = 2f
    }
}
