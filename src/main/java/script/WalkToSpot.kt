package script

import action.Action
import character.CharacterScript
import geom.Vector2

/**
 * Walks to location [id] along the map's links, then, when [offset] is given, on to the point that
 * far from it, ending on it when [exact].
 */
class WalkToSpot(private val id: Int, private val offset: Vector2? = null, private val exact: Boolean = false) : Action() {
    private val moves = ArrayDeque<Move>()

    override fun getName(): String = "walkToSpot($id)"

    override fun onStart() {
        moves.add(Move(id, Move.Mode.MOVE))
        if (offset != null) {
            val spot = (owner as CharacterScript).getLocations().getLocation(id).getPosition()
            moves.add(Move(spot.plus(offset)).apply { setExact(exact) })
        }
        startNext()
    }

    override fun update(dt: Float) {
        moves.first().tick(dt)
        if (!moves.first().isDone) return
        moves.removeFirst()
        if (moves.isEmpty()) finish() else startNext()
    }

    private fun startNext() {
        moves.first().owner = owner
        moves.first().start()
    }
}
