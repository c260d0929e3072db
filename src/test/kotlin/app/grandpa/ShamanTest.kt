/*
 * Tests the shaman dance under rain. Rain during the dance stops its sound and ends it with a
 * finish and a joy jump. Rain during a walk clip leaves the clip sequence the same as in a dry
 * run.
 */
package app.grandpa

import village.Village
import village.routineResumed
import village.runLandscapeAction
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ShamanTest {
    /** Runs `tamburin`, rain starting once track 0 plays a clip that [rainsOn] accepts. */
    private fun run(rainsOn: (String) -> Boolean): List<String> = runLandscapeAction("tamburin", 70, onFrame = { village: Village ->
        val clip = village.getGrandpa().getSpineObject().state.getCurrent(0)?.animationName ?: ""
        if (!village.weather.isRaining() && rainsOn(clip)) {
            println("rain")
            village.startRain()
        }
    }, until = ::routineResumed)

    private fun clips(trace: List<String>) = trace.filter { it.startsWith("anim grandpa 0 schaman/") || it.startsWith("anim grandpa 0 joy/") }

    @Test
    fun rainDuringTheDanceStopsTheSoundAndTheJoyJumpFollows() {
        val trace = run { it == "schaman/dance" }
        val rain = trace.indexOf("rain")
        assertEquals("sound village/shaman.ogg stop", trace[rain + 1])
        assertEquals(listOf("schaman/start", "schaman/idle", "schaman/dance", "schaman/finish", "joy/joy_jump").map { "anim grandpa 0 $it" }, clips(trace))
    }

    @Test
    fun rainOutsideTheShamanClipsChangesNothing() {
        val trace = run { it.startsWith("walk/") }
        assertTrue("rain" in trace)
        assertEquals(clips(runLandscapeAction("tamburin", 70, until = ::routineResumed)), clips(trace))
        // There is still only one stop line, so the rain during the walk adds no stop of its own.
        assertEquals(1, trace.count { it == "sound village/shaman.ogg stop" })
    }
}
