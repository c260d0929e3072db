/*
 * Plays grandpa chasing the pig across the view at a run. onStart picks a start spot from one of
 * two id lists chosen at random, puts grandpa at the left or right edge of the view and 240 units
 * further out, then queues a run to the far end of that list. Each tick the pig is kept in view
 * 200 units from grandpa along x, on the side set by his facing, and pig sounds are spaced by
 * random gaps. When the queue empties the script exits, and cleanup disposes the pig.
 */
package app.grandpa

import geom.Vector2
import kotlin.random.Random
import motion.Directions
import script.Exit
import script.SetWalkAnimation
import script.WalkToSpot
import util.NoRepeatRandom

class GrandpaPigPursuit : GrandpaBase("grandpa_pig_pursuit") {
    private var nextSoundTime = 0f
    /**
     * Lazy, so the list is drawn on first use in onStart and then stays fixed for the script's
     * life.
     */
    private val targets: List<Int> by lazy { computeTargets() }
    private val random = NoRepeatRandom(2)

    private fun computeTargets(): List<Int> {
        val usePrimary = getRandom().nextBoolean()
        return if (usePrimary) village.getPrimaryIds() else village.getSecondaryIds()
    }

    override fun onQueueEmpty() {
        enqueue(Exit())
    }

    override fun onInit() {
        getPig().onLoaded {
            getPig().getSpineObject().setAnimation(0, "run", true)
        }
    }

    override fun onCleanup() {
        getPig().dispose()
    }

    override fun onStart() {
        setStartLocation(village.createDeltaHelper().pickLocation(targets))
        getStartOffset().getCoords()[1] = -30f

        placeActor()
        enqueue(SetWalkAnimation("run"))
        grandpa.setRunSpeed(10f)

        // nextInt(2) gives 0 or 1, so direction is -1 or 1. With 1, grandpa starts at screen x 0,
        // is moved 240 units left of it and runs to targets.last().
        val direction = getRandom().nextInt(2) * 2 - 1
        val startX = when {
            direction > 0 -> 0f
            else -> getScene().getView().bounds.getWidth()
        }
        val start = Vector2(startX, 0f)
        // Each pass projects the current position onto the ground, sets depth to that ground z
        // plus the -30 offset, and resets screen x to the edge.
        for (i in 0 until 5) {
            val delta = getGround().project(getActor().worldPositionXZ)
            getActor().setWorldZ(delta.getCoords()[1] + getStartOffset().getCoords()[1])
            getActor().setScreenX(getContainer().globalToLocal(start).getCoords()[0])
        }
        getActor().setWorldX(getActor().getWorldX() - direction * 240f)
        setFacing(Directions.fromSign(direction))
        val id = if (direction > 0) targets.last() else targets.first()
        enqueue(WalkToSpot(id))
    }

    override fun onTick(elapsed: Long) {
        if (getElapsedTime() > nextSoundTime) {
            val index = random.nextIndex(5) + 1
            soundPlayer.playSound("pig$index.ogg")
            // Random.nextInt(1, 4) gives 1, 2 or 3, so the next sound is due 1 to 3 elapsed-time
            // units later.
            nextSoundTime = getElapsedTime() + Random.nextInt(1, 4)
        }
        getPig().setVisible(true)
        getPig().direction = getActor().direction
        getPig().setWorldPosition(getActor().getWorldPosition())
        when (getFacing()) {
            2 -> getPig().setWorldX(getPig().getWorldX() + 200f)
            else -> getPig().setWorldX(getPig().getWorldX() - 200f)
        }
    }

    companion object
}
