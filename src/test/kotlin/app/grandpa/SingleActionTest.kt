/*
 * Runs GrandpaSingleActionScript variants on a fresh village through runLandscapeAction with no
 * landscape action, then checks the trace lines, grandpa's final state and values probed on each
 * frame. The private run helper pushes the script from the setUp callback, so the script is in
 * place before the first frame. The run stops as soon as grandpa's script is GrandpaWanderScript
 * again, and each test then reads the village captured in setUp.
 */
package app.grandpa

import village.Village
import village.routineResumed
import village.runLandscapeAction
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class SingleActionTest {
    private fun run(variant: Int, seconds: Int, onFrame: (Village) -> Unit = {}): Pair<Village, List<String>> {
        // The lateinit village is assigned in setUp, which runLandscapeAction calls before any
        // frame, so it is initialised by the time run returns.
        lateinit var village: Village
        val trace = runLandscapeAction(null, seconds, { village = it; it.getGrandpa().pushScript(GrandpaSingleActionScript(variant)) }, onFrame, ::routineResumed)
        return village to trace
    }

    @Test
    fun grandpaFeedsTheChickensTwiceAtLocation20AndGoesHome() {
        val feedingAt = HashSet<String>()
        // Records grandpa's XZ position string on each frame whose current action is named
        // feedChicken; a set with a single entry means every feeding frame was at one spot.
        val (village, trace) = run(1, 170) {
            if (it.getGrandpa().getScript()?.currentAction?.getName() == "feedChicken") feedingAt.add(it.getGrandpa().worldPositionXZ.toString())
        }
        // The stub logger prints "log " before a message, and AnimationState prints "anim
        // <skeleton> <track> <clip>" when a clip starts, so each count equals the number of
        // feedings.
        assertEquals(2, trace.count { it == "log chickens fed 25" })
        assertEquals(2, trace.count { it == "anim grandpa 0 feed_chicken" })
        val chickens = village.getLocations().getLocation(20).getPosition()
        assertEquals(setOf(chickens.toString()), feedingAt)
        // The chicken spot, location 20, must lie inside the 0..600 screen-x range.
        assertTrue(village.getView().toScreenX(chickens.getCoords()[0], chickens.getCoords()[1]) in 0f..600f)
        val grandpa = village.getGrandpa()
        assertEquals(listOf(0f, 170f, false), listOf(grandpa.getWorldX(), grandpa.getWorldZ(), grandpa.isVisible()))
        assertTrue(routineResumed(village))
    }

    @Test
    fun aMiniSceneOpensTheDoorThenTheHouseIdlesAndGrandpaIsInsideAgain() {
        var shown = false
        // shown turns true on the first frame where grandpa is visible at x -100 and then stays
        // true.
        val (village, trace) = run(3, 5) { shown = shown || it.getGrandpa().isVisible() && it.getGrandpa().getWorldX() == -100f }
        // indexOf gives -1 for a missing line, so this range check needs both house clips in the
        // trace, with the door clip first.
        assertTrue(trace.indexOf("anim house 0 go out with a gun") in 0..<trace.indexOf("anim house 0 idle"))
        assertTrue(shown)
        val grandpa = village.getGrandpa()
        assertEquals(listOf(0f, 0f, 200f, false), grandpa.getWorldPosition().getValues().toList() + grandpa.isVisible())
    }

    @Test
    fun theCandleIsOutAtTheTracksStartAndEndAndLitBetween() {
        val light = ArrayList<Float>()
        run(5, 3) { village ->
            val spine = village.getGrandpa().getSpineObject()
            // Index 3 of the candle slot's transform is its alpha, sampled once per frame.
            spine.slotColorTransforms["candle"]?.let { light.add(it[3]) }
            // The last tick before the clip completes reads the track at its very end.
            spine.state.getCurrent(0)?.run { if (getTrackTime() > 1.9f && getTrackTime() < getTrackDuration()) setTrackTime(getTrackDuration()) }
        }
        // The first and last samples must be 0, and every sample between them must be above 0.
        assertTrue(light.first() == 0f && light.last() == 0f)
        // At 30 frames a second, 3 s gives at most 90 samples, and more than 50 are required.
        assertTrue(light.size > 50 && light.drop(1).dropLast(1).all { it > 0f })
    }
}
