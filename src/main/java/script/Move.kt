package script

import action.Action
import character.CharacterScript
import geom.Vector2

/**
 * Walks the character to a location of the village map, along the map's links from the location
 * nearest to it, and ends when it stands on the location; or straight to a ground point, ending
 * on it when exact and within [ARRIVAL_RADIUS] otherwise.
 */
class Move private constructor(private val locationId: Int?, private val point: Vector2?) : Action() {
    enum class Mode { MOVE, MOVE_OFFSET }

    constructor(locationId: Int, mode: Mode) : this(locationId, null)

    constructor(point: Vector2) : this(null, point)

    private var exact = false
    private val waypoints = ArrayDeque<Vector2>()

    fun setExact(value: Boolean) {
        exact = value
    }

    override fun getName(): String = "move(${locationId ?: point})"

    override fun onStart() {
        val script = owner as CharacterScript
        if (point != null) {
            waypoints.add(point)
            return
        }
        val actor = script.getActor()
        val locations = script.getLocations()
        val from = locations.nearest(actor.getWorldX(), actor.getWorldZ())
        for (id in locations.findPath(from.id, checkNotNull(locationId))) {
            val position = locations.getLocation(id).getPosition()
            if (id != from.id || actor.worldPositionXZ.times(-1f).plus(position).length() > 0f) waypoints.add(position)
        }
        offset?.let { waypoints.add(locations.getLocation(locationId).getPosition().plus(it)) }
    }

    override fun update(dt: Float) {
        val script = owner as CharacterScript
        val target = waypoints.firstOrNull() ?: return finish()
        val last = waypoints.size == 1
        val radius = if (last && point != null && !exact) ARRIVAL_RADIUS else 0f
        if (script.getWalker().walkTowards(target, dt, radius)) {
            waypoints.removeFirst()
            if (waypoints.isEmpty()) script.getWalker().stop()
            if (waypoints.isEmpty()) finish()
        }
    }

    companion object {
        const val ARRIVAL_RADIUS = 10f
    }

    private var offset: Vector2? = null

    /** The walk goes on from the location by [value] (Mode.MOVE_OFFSET). */
    fun setOffset(value: Vector2) {
        offset = value
    }
}
