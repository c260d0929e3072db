package activity

import app.grandpa.Grandpa
import place.Place
import spot.SpotMap
import kotlin.random.Random

/** Grandpa walks along the road to another road location. */
class RoadActivity(grandpa: Grandpa, spots: SpotMap) : SpotActivity(grandpa, spots) {
    override fun pickTarget(): Int {
        val locations = grandpa.village!!.getLocations()
        return locations.ids().filter { it != currentLocation && locations.getLocation(it).type == Place.Type.ROAD }.random(Random)
    }
}
