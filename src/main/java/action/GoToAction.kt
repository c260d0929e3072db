package action

import character.CharacterScript
import geom.Vector2
import script.Move
import script.Stop

/**
 * Walks (or runs) the character along the map to location [id], then straight on to [offset]
 * from it (exactly there when [exact]), and stops him there.
 */
class GoToAction(private val id: Int, offset: Vector2 = Vector2(0f), exact: Boolean = true) : Move(id, offset, exact) {
    private var running = false

    /** Runs instead of walking: the body's move mode is "run" and the pace doubles. */
    fun setRunning(value: Boolean) {
        running = value
    }

    override fun getName(): String = "goTo($id)"

    override fun onStart() {
        super.onStart()
        if (running) setPace("run", RUN_FACTOR)
    }

    override fun onArrival() {
        if (running) setPace("walk", 1f / RUN_FACTOR)
        Stop().also { it.owner = owner }.start()
        finish()
    }

    /** Sets the body's move mode to [mode] and scales the walker's speed by [factor]. */
    private fun setPace(mode: String, factor: Float) {
        val script = owner as CharacterScript
        script.getBody().setMoveMode(mode)
        script.getWalker().setSpeed(script.getWalker().getSpeed() * factor)
    }

    companion object {
        const val RUN_FACTOR = 2f
    }
}
