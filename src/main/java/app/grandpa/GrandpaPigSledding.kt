/*
 * Plays grandpa pulling the pig on a sled, only in winter without precipitation. Once the pig
 * loads, onInit adds it to the stage and queues its sled clips. onStart fixes a start spot, ties
 * the walker speed to the sled walk clip and puts grandpa 35 units past the left or right edge of
 * the view. It then queues his ride the other way to spot 22 or 24 and attaches the sled skeleton.
 * The script vanishes once its queue empties, and cleanup disposes the pig and removes the
 * skeleton attached under "pig".
 */
package app.grandpa

import color.ColorTransform
import geom.Vector2
import kotlin.random.Random
import script.Vanish
import script.WalkToSpot

class GrandpaPigSledding : GrandpaBase("grandpa_pig_sledding") {
    private val sledWalkNames = arrayOf("sled/walk")
    private val sledSlots = arrayOf(24, 22)

    override fun isAvailable(): Boolean = !weather.hasPrecipitation() && season == "winter"

    override fun onQueueEmpty() {
        enqueue(Vanish())
    }

    override fun onInit() {
        super.onInit()
        getPig().onLoaded {
            // Skips setup when the village was disposed before the pig finished loading.
            if (village.isDisposed) return@onLoaded
            village.getStage().addChild(getPig())
            val spine = getPig().getSpineObject()
            spine.setPlaying(true)
            // The last argument is false only for the first idle, so the pig plays idle three
            // times, then a wave, then a looping idle.
            for (repeat in 0u until 3u) {
                spine.setAnimation(0, "sled/idle", false, repeat > 0u)
            }
            spine.setAnimation(0, "sled/wave", false, true)
            spine.setAnimation(0, "sled/idle", true, true)
        }
    }

    override fun getWalkAnimation(speed: Float, flag: Boolean): String {
        return sledWalkNames[0]
    }

    override fun onCleanup() {
        getPig().dispose()
        getBody().removeSkeletonFromSlot("pig")
    }

    override fun onStart() {
        setStartLocation(village.createDeltaHelper().pickLocation(listOf(24, 5, 0, 23, 1, 21, 22)))
        // Gives the walker's own speed for the sled walk clip and NaN for any other clip name.
        getWalker().setSpeedProvider { name, timeScale ->
            if (name == sledWalkNames[0]) getWalker().getSpeed() else Float.NaN
        }
        placeActor()

        val y = 0f
        // Type 1 starts at the right edge, 35 units further right, facing 1, and rides to spot 24
        // offset by -100. Type 0 mirrors this from the left edge to spot 22 offset by 100.
        when (val startType = getRandom().nextInt(2)) {
            1 -> {
                val start = Vector2(getScene().getView().bounds.getWidth(), y)
                // Each pass reprojects the current world position onto the ground for depth and
                // resets screen x to the edge.
                for (i in 0 until 5) {
                    val p = Vector2(getActor().getWorldX(), getActor().getWorldZ())
                    val delta = getGround().project(p)
                    getActor().setWorldZ(delta.getCoords()[1])
                    getActor().setScreenX(getContainer().globalToLocal(start).getCoords()[0])
                }
                getActor().setWorldX(getActor().getWorldX() + 35f)
                setFacing(1)
                enqueue(WalkToSpot(sledSlots.first(), Vector2(-100f, 0f), true))
            }

            0 -> {
                val start = Vector2(0f, y)
                for (i in 0 until 5) {
                    val p = Vector2(getActor().getWorldX(), getActor().getWorldZ())
                    val delta = getGround().project(p)
                    getActor().setWorldZ(delta.getCoords()[1])
                    getActor().setScreenX(getContainer().globalToLocal(start).getCoords()[0])
                }
                getActor().setWorldX(getActor().getWorldX() - 35f)
                setFacing(2)
                enqueue(WalkToSpot(sledSlots.last(), Vector2(100f, 0f), true))
            }

            else -> {
                throw Exception("Unknown start type: $startType")
            }
        }
        // About half the time the sled is mirrored on x.
        val scaleX = if (Random.nextFloat() < 0.5f) 1f else -1f
        // Attached under the name "pig", which onCleanup removes with removeSkeletonFromSlot.
        getBody().attachSkeleton("sled", "sled", 1f, scaleX, 0f, 0f, 0f, -5f, 0f, 0f, false, "pig")
        getSpineObject().setSlotColorTransform("wite", ColorTransform.create(1f))
        getSpineObject().setUseCulling(false)
    }

    companion object
}
