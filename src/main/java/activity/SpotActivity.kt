package activity

import app.grandpa.Grandpa
import character.CharacterScript
import script.Move
import spot.SpotMap

/**
 * Something grandpa does at a spot of the map between scripts: setup picks the target location,
 * and Performance walks him there and does it.
 */
abstract class SpotActivity(protected val grandpa: Grandpa, protected val spots: SpotMap) {
    private var target = -1

    protected val currentLocation: Int
        get() = grandpa.village!!.getLocations().nearest(grandpa.getWorldX(), grandpa.getWorldZ()).id

    protected abstract fun pickTarget(): Int

    fun setup() {
        target = pickTarget()
    }

    fun getTarget(): Int = target

    /** What grandpa does once he stands on the target. */
    protected open fun perform(script: CharacterScript) {}

    inner class Performance : CharacterScript("activity_${this@SpotActivity.javaClass.simpleName}") {
        override fun onStart() {
            enqueue(Move(target, Move.Mode.MOVE))
            perform(this)
        }
    }
}
