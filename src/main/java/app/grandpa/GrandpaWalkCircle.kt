/*
 * Walks grandpa out from in front of the house holding a coffee cup. onStart attaches the cup,
 * places him at x 0 at the entrance's depth and queues two exact moves. The first goes straight in
 * depth to 60 units past the entrance, and the second goes along x to -100. The cup's view is kept
 * once it loads and removed from the stage on cleanup.
 */
package app.grandpa

import geom.Vector2
import rs.lib.mp.pixi.DisplayObject
import script.Move

class GrandpaWalkCircle : GrandpaBase("grandpa_walk_circle") {
    private var cupView: DisplayObject? = null
    private val radius = 50f

    private fun removeCup() {
        // Does nothing before the cup has loaded.
        cupView?.let { village.getStage().removeChildSafe(it) }
    }

    private fun addWalkPaths() {
        setFacing(2)
        getBody().setPose(1)
        val x = 0f
        val z = village.getHouse().getEntrance().getWorldZ()
        val start = Vector2(x, z)
        val end = Vector2(-100f, z + 60f)
        getActor().setWorldPositionXZ(start)

        val path1 = Move(Vector2(start.getCoords()[0], end.getCoords()[1]))
        path1.setExact(true)
        enqueue(path1)
        val path2 = Move(Vector2(end.getCoords()[0], end.getCoords()[1]))
        path2.setExact(true)
        enqueue(path2)
    }

    override fun onStart() {
        attachHeldObject("cup_of_coffee", "idle", 1f) { cup ->
            cupView = cup
            val spine = cup.getSpineObject()
            spine.setDefaultMix(0.5f)
            spine.setAnimation(0, "idle", true)
            // Track 1's walk idle starts at alpha 0, so only track 0's idle shows at first.
            spine.setAnimation(1, "idle_walk", true)?.setAlpha(0f)
        }

        placeActor()
        addWalkPaths()
    }

    override fun onCleanup() {
        removeCup()
    }

    companion object
}
