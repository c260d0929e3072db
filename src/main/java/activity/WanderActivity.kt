package activity

import app.grandpa.Grandpa
import spot.SpotMap
import kotlin.random.Random

/** Grandpa strolls to a location linked to his own; randomize picks which. */
class WanderActivity(grandpa: Grandpa, spots: SpotMap) : SpotActivity(grandpa, spots) {
    private var next = currentLocation

    override fun pickTarget(): Int = next

    fun randomize() {
        next = grandpa.village!!.getLocations().getLocation(currentLocation).links.random(Random)
        setup()
    }
}
