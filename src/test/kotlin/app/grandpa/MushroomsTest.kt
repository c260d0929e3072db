/*
 * Tests grandpa's mushroom walk. A full run stays within x 500 and z 400 and goes home after three
 * minutes. Single thinking steps cut short or turn at borders, walk to the view line at the side,
 * and put him back home when he is out of bounds. think reads its target from the numbers in the
 * name of the first queued action.
 */
package app.grandpa

import kotlin.math.hypot
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import village.Village
import village.routineResumed
import village.runLandscapeAction

class MushroomsTest {
    /** Grandpa at ([x], [z]) heading [angle] thinks once; gives the script and its queued step's target. */
    private fun think(x: Float, z: Float, angle: Int, direction: Int = 2): Pair<GrandpaMushrooms, List<Float>> {
        val script = GrandpaMushrooms()
        Village().getGrandpa().apply { pushScript(script); setWorldX(x); setWorldZ(z); setAngle(angle); this.direction = direction }
        script.doThinking()
        // Each match of the number pattern, exponent included, becomes a float in the order the
        // name lists them, and the tests read them as x, then z.
        return script to Regex("-?[0-9.]+(E-?[0-9]+)?").findAll(script.actionQueue[0].getName()).map { it.value.toFloat() }.toList()
    }

    @Test
    fun grandpaStaysInBoundsAndLeavesForHomeAfterThreeMinutes() {
        var moved = false
        var village: Village? = null
        val trace = runLandscapeAction("mushroom", 420, onFrame = {
            village = it
            val grandpa = it.getGrandpa()
            val script = grandpa.getScript()
            assertTrue(grandpa.getWorldX() <= 500f && grandpa.getWorldZ() <= 400f)
            if (!moved && script != null && script.getRunningTime() > 181000 && script.currentAction == null && script.actionQueue.isEmpty()) {
                moved = true
                grandpa.apply { setWorldX(-410f); setWorldZ(165f); setAngle(180); direction = 1 }
            }
        }, until = ::routineResumed)
        assertTrue(trace.any { it.startsWith("log Off Viewport spawn, impact.side=left") })
        assertTrue("anim grandpa 0 mushrooms/home_in" in trace)
        assertTrue(routineResumed(village!!))
        assertTrue(!village!!.getGrandpa().isVisible())
    }

    @Test
    fun aBorderHitCutsTheStep50ShortOfIt() {
        val (script, t) = think(0f, 190f, 90)
        assertEquals("callback", script.actionQueue[1].getName())
        // As a worked case, from (0, 190) the step stops 50 short of z 290 along its line, so 290
        // minus the target z equals 50 times the step's z share.
        assertEquals(50f * (t[1] - 190f) / hypot(t[0], t[1] - 190f), 290f - t[1], 0.01f)
    }

    @Test
    fun aHardBorderHitTurnsAwayWithA50Step() {
        val (script, t) = think(0f, 45f, 270)
        assertEquals(1, script.actionQueue.size)
        assertEquals(50f, hypot(t[0], t[1] - 45f), 0.01f)
        assertTrue(t[1] >= 45f)
    }

    @Test
    fun aSideHitWalksToTheViewLineThenRespawns() {
        val (script, t) = think(-380f, 165f, 180, 1)
        assertEquals(-300f - 0.6f * t[1], t[0], 0.01f)
        script.actionQueue.clear()
        script.grandpa.apply { setWorldX(t[0]); setWorldZ(t[1]) }
        script.doThinking()
        assertEquals(listOf("wait(0.5)", "callback"), script.actionQueue.drop(1).map { it.getName() })
    }

    @Test
    fun outOfBoundsGrandpaIsPutBackHome() {
        val (script, _) = think(600f, 165f, 0)
        assertEquals(listOf(0f, 170f), script.grandpa.worldPositionXZ.coords().toList())
    }
}
