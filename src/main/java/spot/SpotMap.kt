package spot

import actor.ActorHandle
import place.Place
import village.Locations

/** Which locations of the map are taken, and the place type of the spot [actor] stands on. */
class SpotMap(private val locations: Locations, private val actor: ActorHandle) {
    private val occupied = HashSet<Int>()

    fun getCurrentType(): Place.Type = locations.nearest(actor.getWorldX(), actor.getWorldZ()).type

    fun isFree(target: Int): Boolean = target !in occupied

    fun occupy(target: Int) {
        occupied.add(target)
    }

    fun release(target: Int) {
        occupied.remove(target)
    }
}
