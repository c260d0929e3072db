package activity

import app.grandpa.Grandpa
import character.CharacterScript
import script.Stop
import script.Wait
import spot.SpotMap

/** Grandpa stands a while on the spot where he is. */
class StandingActivity(grandpa: Grandpa, spots: SpotMap) : SpotActivity(grandpa, spots) {
    override fun pickTarget(): Int = currentLocation

    override fun perform(script: CharacterScript) {
        script.enqueue(Stop())
        script.enqueue(Wait(STANDING_SECONDS))
    }

    companion object {
        const val STANDING_SECONDS = 5
    }
}
