package village

import actor.ActorHandle

/** Grandpa's house. Its entrance stands on location 2, the backyard spot at its door. */
class House(village: Village) {
    private val entrance = ActorHandle(village).apply { setWorldPositionXZ(village.getLocations().getLocation(2).getPosition()) }

    fun getEntrance(): ActorHandle = entrance
}
