/*
 * Exercises WinterFishingScene in a winter village: the timing and props of a full run, the cap on
 * the gold-fish glare, and the fishing_sleep state with its interaction replies. Full runs go
 * through runLandscapeAction with "fish". The state tests use startScene, which pushes the scene
 * and ticks once, then call onUpdate directly so that only the scene's own step runs. The
 * village's event bus is the state those tests read and dispatch on.
 */
package app.grandpa

import event.EventBus
import interaction.Interaction
import script.SceneControl
import village.Village
import village.runLandscapeAction
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class WinterFishingSceneTest {
    private fun startScene(): Pair<Village, WinterFishingScene> {
        val village = Village().apply { season = "winter" }
        val scene = WinterFishingScene()
        village.getGrandpa().pushScript(scene)
        village.update(1f / 30)
        return village to scene
    }

    @Test
    fun theFinishComesAfter180SecondsWithTheBucketBack() {
        var frame = 0
        var finishFrame = -1
        val trace = runLandscapeAction("fish", 200, setUp = { it.season = "winter" }, onFrame = {
            frame++
            val clip = it.getGrandpa().getSpineObject().state.getCurrent(0)?.animationName
            if (finishFrame < 0 && clip == "winter_fishing/finish") finishFrame = frame
        })
        // finishFrame keeps the first frame whose track 0 clip is winter_fishing/finish. 180 * 30
        // = 5400 frames, so the finish must start after 180 s of simulated time, and -1 (never
        // reached) fails.
        assertTrue(finishFrame > 180 * 30)
        assertTrue(trace.contains("anim grandpa 0 winter_fishing/drill_hole"))
        // The last prop line must attach the bucket to hand 2, so the run ends with the bucket
        // back in hand.
        assertEquals("prop grandpa attach bucket hand=2 layer=2 scale=1.0 offset=(0.0, -40.0)", trace.last { it.startsWith("prop") })
        assertTrue("sound village/float.ogg 1.0" !in trace && "sound village/fish_bucket.ogg 1.0" !in trace)
    }

    @Test
    fun theGoldFishGlareAddsAtMostHalfToRed() {
        // Whenever the queue empties, a success clip is added so catches keep coming, until a gold
        // fish is attached and track 0 has run past 7 s.
        val trace = runLandscapeAction("fish", 1200, setUp = { it.season = "winter" }, onFrame = { village ->
            val scene = village.getGrandpa().getScript() as WinterFishingScene
            if (scene.actionQueue.isEmpty()) scene.addAction(scene.ActionAnimation("winter_fishing/success"))
        }, until = { it.getGrandpa().getSpineObject().attachments["fish"] == "gold_fish" && it.getGrandpa().getSpineObject().state.getCurrent(0)!!.getTrackTime() > 7f })
        assertTrue("attach grandpa fish gold_fish" in trace)
        // A skeleton-wide colour line reads "color grandpa * r g b a", so split(" ")[3] is the red
        // multiplier; 1.5 is the identity value 1 plus half.
        assertTrue(trace.filter { it.startsWith("color grandpa * ") }.all { it.split(" ")[3].toFloat() <= 1.5f })
    }

    @Test
    fun theSleepStateIsEnteredAndEnded() {
        val (village, scene) = startScene()
        // onUpdate is called until fishing_sleep appears, at most 500 times, and not after that;
        // the next loop steps until the state clears.
        repeat(500) { if (!village.eventBus.hasState("fishing_sleep")) scene.onUpdate() }
        assertTrue(village.eventBus.hasState("fishing_sleep"))
        repeat(500) { if (village.eventBus.hasState("fishing_sleep")) scene.onUpdate() }
        assertFalse(village.eventBus.hasState("fishing_sleep"))
    }

    @Test
    fun aRequestIsAnsweredOnlyWhileAsleepAndThenSleepGoesOn() {
        val (village, scene) = startScene()
        val results = ArrayList<Int>()
        village.eventBus.addListener("interaction_response", object : EventBus.EventListener {
            override fun onEvent(value: Any) {
                results.add((value as EventBus.Event).getResult())
            }
        })
        village.eventBus.dispatch(EventBus.Event("interaction_request", object : Interaction {}))
        // Grandpa is not asleep yet, so the request gets no response.
        assertEquals(emptyList(), results)
        // The test sets the sleep state itself, and the scene is still expected to end it.
        village.eventBus.dispatch(SceneControl.StateEvent("fishing_sleep"))
        repeat(500) { if (village.eventBus.hasState("fishing_sleep")) scene.onUpdate() }
        assertFalse(village.eventBus.hasState("fishing_sleep"))
        village.eventBus.dispatch(SceneControl.StateEvent("fishing_sleep"))
        village.eventBus.dispatch(EventBus.Event("interaction_request", object : Interaction {}))
        // Once asleep, the request is answered with result 1.
        assertEquals(listOf(1), results)
        // 50 more steps must leave the state on, so answering the request does not end the sleep.
        repeat(50) { scene.onUpdate() }
        assertTrue(village.eventBus.hasState("fishing_sleep"))
    }
}
