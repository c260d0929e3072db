/*
 * Tests the bench coffee scene through the landscape action "bench", by reading the trace of
 * animation, prop and alpha lines that the run records. Rain during the sit sends grandpa running
 * and drops the cup. The spawned cup rides in his hand with its walk track while he walks to the
 * bench. The scene's transition times are checked for each pair of clips.
 */
package app.grandpa

import village.Village
import village.routineResumed
import village.runLandscapeAction
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class CoffeeSceneTest {
    @Test
    fun rainGetsGrandpaUpAndTheCupIsRemoved() {
        var frame = 0
        var village: Village? = null
        // Rain starts on the 2100th onFrame call (70 * 30), and village keeps the last frame's
        // village for the checks after the run.
        val trace = runLandscapeAction("bench", 85, onFrame = {
            village = it
            if (++frame == 70 * 30) it.startRain()
        }, until = ::routineResumed)
        val run = trace.indexOf("anim grandpa 0 run")
        // He sits before the run clip and sits again after it, so the rain interrupts the sit and
        // the scene then goes on.
        assertTrue(trace.indexOf("anim grandpa 0 bench/bench_sit") in 0 until run)
        assertTrue(trace.subList(run, trace.size).contains("anim grandpa 0 bench/bench_sit"))
        // The last prop line is the detach, so the cup leaves his hand, and the checks below find
        // no cup actor left in the village.
        assertEquals("prop grandpa detach cup_of_coffee", trace.last { it.startsWith("prop") })
        assertTrue(routineResumed(village!!))
        assertTrue(village!!.children.none { (it as? actor.ActorHandle)?.name == "cup_of_coffee" })
    }

    @Test
    fun theCupInHisSlotIsTheSpawnedCupAndItsWalkTrackShowsWhileHeWalksToTheBench() {
        var cups = emptyList<actor.ActorHandle>()
        val trace = runLandscapeAction("bench", 12, onFrame = { village ->
            if (village.getGrandpa().getVelocity().length() > 0f) cups = village.children.filterIsInstance<actor.ActorHandle>().filter { it.name == "cup_of_coffee" }
        })
        // One cup: the spawned one, with the clips it was spawned with, held and following grandpa.
        val cup = cups.single()
        assertEquals(listOf("idle", "idle_walk"), cup.getSpineObject().animationNames)
        assertTrue(cup.holder is Grandpa && cup.getWorldPosition().getValues().contentEquals(cup.holder!!.getWorldPosition().getValues()))
        // Spawned at 0, 1 on the walk, 0 from when he stops to sit on.
        assertEquals(listOf("0.0", "1.0", "0.0"), trace.filter { it.startsWith("alpha cup_of_coffee 1") }.map { it.substringAfterLast(' ') })
        assertTrue(trace.lastIndexOf("alpha cup_of_coffee 1 idle_walk 0.0") < trace.indexOf("anim grandpa 0 bench/bench_sit"))
    }

    @Test
    fun transitionTimes() {
        val scene = CoffeeScene()
        assertEquals(0.1f, scene.getTransitionTime("bench/bench_sit", "bench/bench_sit"))
        assertEquals(0f, scene.getTransitionTime("walk/0", "bench/bench_sit"))
        assertEquals(0f, scene.getTransitionTime("coffee/idle", "coffee/idle_sniff"))
        assertEquals(0.2f, scene.getTransitionTime("coffee/idle_sniff", "coffee/idle"))
    }
}
