package actions

import action.Action
import script.Move

/** Walks the character to each location of [route] in turn: one location, or a route of them. */
open class PickPointAction(private val route: Array<Int>) : Action() {
    constructor(id: Int) : this(arrayOf(id))

    private var index = 0
    private var move: Move? = null

    override fun getName(): String = "pickPoint(${route.joinToString()})"

    override fun update(dt: Float) {
        val leg = move ?: Move(route[index], Move.Mode.MOVE).also {
            it.owner = owner
            it.start()
            move = it
        }
        leg.tick(dt)
        if (!leg.isDone) return
        move = null
        if (++index == route.size) finish()
    }
}
