/*
 * Tests grandma's knitting scene, started by the "clew" action, from the grandma and
 * knitting-bench clips in the trace. Eleven default idles come first, then the end sequence and
 * her exit. The cat's clew turns lead hers and are not counted as idles.
 */
package app.grandpa

import village.runLandscapeAction
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class GrandmaKnitTest {
    private val defaultIdle = "anim grandma 0 bench/knitting/default"

    @Test
    fun theEndSequenceComesAfterElevenIdlesAndGrandmaExits() {
        var scriptAtEnd: Any? = "running"
        lateinit var village: village.Village
        // scriptAtEnd is overwritten on every frame, so after the run it holds grandma's script
        // from the last frame, which must be null once she has left.
        val trace = runLandscapeAction("clew", 50, onFrame = { village = it; scriptAtEnd = it.getGrandma().getScript() }).filter { it.startsWith("anim grandma") || it.startsWith("anim knitting_bench") }
        val end = trace.indexOfFirst { it == "anim grandma 0 bench/knitting/fatality" || it == "anim grandma 0 bench/knitting/end" }
        assertEquals(11, trace.subList(0, end).count { it == defaultIdle })
        // Right after the first fatality or end clip come grandma's bench end clip and then the
        // bench's own animation clip.
        assertEquals(listOf("anim grandma 0 bench/end", "anim knitting_bench 0 animation"), trace.subList(end + 1, end + 3))
        assertEquals(0, trace.drop(end).count { it == defaultIdle })
        assertNull(scriptAtEnd)
        // The knitting stays on the bench, its clip looping on past its 2 s.
        val knitting = village.children.filterIsInstance<actor.ActorHandle>().single { it.name == "knitting_bench" }
        assertEquals(village.seatObject().getPosition().toString(), knitting.worldPositionXZ.toString())
        assertTrue(knitting.isVisible() && knitting.getSpineObject().state.getCurrent(0)!!.getTrackTime() > 2f)
    }

    @Test
    fun interactionTurnsFollowedByTheCatDoNotCountAsIdles() {
        val trace = runLandscapeAction("clew", 45)
        val turns = listOf("clew/start", "clew/play", "clew/end")
        // Each of the cat's clew clips is the trace line just before grandma's matching clip.
        for (clip in turns) assertTrue(trace.indexOf("anim cat 0 $clip") + 1 == trace.indexOf("anim grandma 0 $clip"), clip)
        val lastTurn = trace.indexOf("anim grandma 0 clew/end")
        assertEquals(0, trace.subList(0, lastTurn).count { it == defaultIdle })
        assertEquals(11, trace.count { it == defaultIdle })
    }
}
