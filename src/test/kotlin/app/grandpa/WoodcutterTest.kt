/*
 * Checks GrandpaWoodcutterScript in two ways: what happens when rain starts mid-run, and the
 * action queue that its start builds for a given Condition factor. rounds builds that queue
 * without ticking any frame, by calling attachTo, then doStart, then reading the queued names.
 */
package app.grandpa

import village.Village
import village.routineResumed
import village.runLandscapeAction
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class WoodcutterTest {
    @Test
    fun rainDropsTheChoppingButNotTheFinishAndTheFirewoodIsAttachedThenDetached() {
        var frame = 0
        val trace = runLandscapeAction("axe", 60, onFrame = { village ->
            if (++frame == 150) {
                // Printing "rain" puts a marker into the captured trace, so the clips after it are
                // those that started after rain began at frame 150, 5 s in.
                println("rain")
                village.startRain()
            }
        }, until = ::routineResumed)
        val rain = trace.indexOf("rain")
        val clips = trace.drop(rain).filter { it.startsWith("anim grandpa 0 woodcutter/") }
        assertEquals(listOf("anim grandpa 0 woodcutter/choop_wood_finish", "anim grandpa 0 woodcutter/choop_wood_collect"), clips)
        val attach = trace.indexOf("prop grandpa attach firewood hand=1 layer=3 scale=1.0 offset=(0.0, 0.0)")
        assertTrue(rain < attach && attach < trace.indexOf("prop grandpa detach firewood"))
    }

    private fun rounds(factor: Float): List<String> {
        val village = Village()
        village.getGrandpa().condition = Condition(factor)
        val script = GrandpaWoodcutterScript()
        script.attachTo(village.getGrandpa())
        script.doStart()
        return script.actionQueue.map { it.getName() }
    }

    @Test
    fun idleFollowsChopsByLevelAndSweatFallsWithTheFactor() {
        // Twenty fresh queues are built for each factor, and every one of them must pass.
        repeat(20) {
            val worn = rounds(0f)
            // With factor 0, each chop must be followed at once by an idle.
            worn.forEachIndexed { i, name -> if (name == "woodcutter/choop_wood") assertEquals("woodcutter/choop_wood_idle", worn[i + 1]) }
            val fit = rounds(1f)
            assertTrue("woodcutter/choop_wood_idle" !in fit && "woodcutter/choop_sweat" !in fit)
        }
    }
}
