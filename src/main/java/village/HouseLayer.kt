package village

import actor.ActorHandle

/**
 * Grandpa's house: its skeleton plays the door clips of his mini scenes, and its entrance stands
 * on location 2, the backyard spot at its door.
 */
class HouseLayer(village: Village) : ActorHandle(village) {
    private val entrance = ActorHandle(village).apply { setWorldPositionXZ(village.getLocations().getLocation(2).getPosition()) }

    init {
        name = "house"
    }

    fun getEntrance(): ActorHandle = entrance

    /** Plays [name] once on [track], now. */
    fun play(name: String, track: Int) {
        getSpineObject().setAnimation(track, name, false)
    }

    /** Plays [name] on [track] once the clip there ends. */
    fun queue(name: String, track: Int, loop: Boolean) {
        getSpineObject().setAnimation(track, name, loop, add = true)
    }

    companion object {
        /** The depth the house is drawn at: its front, the door at location 2 (z 200). */
        fun getPseudoZ(): Float = 200f
    }
}
