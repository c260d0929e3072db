package script

import action.Action
import character.CharacterScript
import geom.Vector2

/**
 * Walks the character along the village map's links to each location of a route in turn, from the
 * location nearest to it, then straight on by an offset from the last one; or straight to a ground
 * point. It ends on the last point, or within [ARRIVAL_RADIUS] of a point or offset that need not be
 * reached exactly.
 */
open class Move private constructor(private val route: List<Int>, private val point: Vector2?, private var offset: Vector2?, private var exact: Boolean) : Action() {
    enum class Mode { MOVE, MOVE_OFFSET }

    constructor(locationId: Int, mode: Mode) : this(listOf(locationId), null, null, true)

    constructor(point: Vector2) : this(emptyList(), point, null, false)

    /** Walks to location [locationId], then on by [offset] when given, ending on it when [exact]. */
    constructor(locationId: Int, offset: Vector2? = null, exact: Boolean = false) : this(listOf(locationId), null, offset, exact)

    /** Walks to each location of [route] in turn; an empty route ends where the character stands. */
    constructor(route: Array<Int>) : this(route.toList(), null, null, true)

    private val waypoints = ArrayDeque<Vector2>()

    fun setExact(value: Boolean) {
        exact = value
    }

    /** The walk goes on from the last location by [value] (Mode.MOVE_OFFSET). */
    fun setOffset(value: Vector2) {
        offset = value
    }

    override fun getName(): String = "move(${point ?: route.joinToString()})"

    override fun onStart() {
        val script = owner as CharacterScript
        point?.let { waypoints.add(it) }
        val actor = script.getActor()
        val locations = script.getLocations()
        var from = locations.nearest(actor.getWorldX(), actor.getWorldZ()).id
        var standsOnFrom = actor.worldPositionXZ.times(-1f).plus(locations.getLocation(from).getPosition()).length() == 0f
        for (target in route) {
            for (id in locations.findPath(from, target)) if (id != from || !standsOnFrom) waypoints.add(locations.getLocation(id).getPosition())
            from = target
            standsOnFrom = true
        }
        offset?.let { waypoints.add(locations.getLocation(route.last()).getPosition().plus(it)) }
    }

    override fun update(dt: Float) {
        val script = owner as CharacterScript
        val target = waypoints.firstOrNull() ?: return onArrival()
        val radius = if (waypoints.size == 1 && (point != null || offset != null) && !exact) ARRIVAL_RADIUS else 0f
        if (script.getWalker().walkTowards(target, dt, radius)) {
            waypoints.removeFirst()
            if (waypoints.isEmpty()) onArrival()
        }
    }

    /** The character has got there: it stops and the walk ends. */
    protected open fun onArrival() {
        (owner as CharacterScript).getWalker().stop()
        finish()
    }

    companion object {
        const val ARRIVAL_RADIUS = 10f
    }
}
