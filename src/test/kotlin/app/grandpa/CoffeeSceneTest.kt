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
        val trace = runLandscapeAction("bench", 85, onFrame = {
            village = it
            if (++frame == 70 * 30) it.startRain()
        }, until = ::routineResumed)
        val run = trace.indexOf("anim grandpa 0 run")
        assertTrue(trace.indexOf("anim grandpa 0 bench/bench_sit") in 0 until run)
        assertTrue(trace.subList(run, trace.size).contains("anim grandpa 0 bench/bench_sit"))
        assertEquals("prop grandpa detach cup_of_coffee", trace.last { it.startsWith("prop") })
        assertTrue(routineResumed(village!!))
        assertTrue(village!!.children.none { (it as? actor.ActorHandle)?.name == "cup_of_coffee" })
    }

    @Test
    fun theCupsWalkTrackFollowsGrandpasSpeed() {
        val village = Village()
        val scene = CoffeeScene()
        village.getGrandpa().pushScript(scene)
        repeat(2) { village.update(1f / 30) }
        val cup = village.children.filterIsInstance<actor.ActorHandle>().first { it.name == "cup_of_coffee" }
        for ((speed, alpha) in listOf(0.75f to 0.5f, 3f to 1f, 0f to 0f)) {
            village.getGrandpa().getVelocity().getValues().apply { fill(0f) }[0] = speed
            scene.onFrame(33)
            assertEquals(alpha, cup.getSpineObject().state.getCurrent(1)!!.getAlpha())
        }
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
