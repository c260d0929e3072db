/*
 * Tests engine rules with a probe script on grandpa: a Move follows the map's path, a TimedAction
 * ends with its track and then runs its block, and a repeating script refills its queue. Probe
 * first sets the walker speed to 10 and goes to spot 45, then enqueues the given actions. run
 * steps the village at 1/30 s and returns the simulated time that has passed.
 */
package character

import action.Action
import script.Move
import village.Village
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class EngineRulesTest {
    private class Probe(private val actions: List<Action>) : CharacterScript("probe") {
        override fun onStart() {
            getWalker().setSpeed(10f)
            goToSpot(45)
            actions.forEach { enqueue(it) }
        }
    }

    /**
     * until is checked before each step, so the returned time is the first time at which it held,
     * or about seconds when it never holds.
     */
    private fun run(village: Village, seconds: Float, until: () -> Boolean = { false }): Float {
        var time = 0f
        while (time < seconds && !until()) {
            village.update(1f / 30)
            time += 1f / 30
        }
        return time
    }

    @Test
    fun moveFollowsTheMapsPathThroughTheLocationsBetween() {
        val village = Village()
        // On the map, the path from 45 to 11 goes through 2.
        assertEquals(listOf(45, 2, 11), village.getLocations().findPath(45, 11))
        val grandpa = village.getGrandpa()
        val probe = Probe(listOf(Move(11, Move.Mode.MOVE)))
        grandpa.pushScript(probe)
        var passedDoor = false
        run(village, 30f) {
            // Set true on the first frame grandpa stands at (0, 200) and kept; the run ends when
            // the probe is done or after 30 s.
            passedDoor = passedDoor || (grandpa.getWorldX() == 0f && grandpa.getWorldZ() == 200f)
            probe.isDone
        }
        assertTrue(passedDoor)
        assertEquals(listOf(200f, 320f), listOf(grandpa.getWorldX(), grandpa.getWorldZ()))
    }

    @Test
    fun aTimedActionEndsWhenItsTrackCompletesThenRunsItsBlock() {
        val village = Village()
        var blockRan = false
        val stretch = object : script.TimedAction() {
            override fun onEnter() {
                (owner as CharacterScript).getTimeline().play(0, "stretch", false)
            }

            // advance steps track 0 by dt and runs the block once the track completes.
            override fun update(dt: Float) = advance(0, dt) { blockRan = true }
        }
        val probe = Probe(listOf(stretch))
        village.getGrandpa().pushScript(probe)
        val time = run(village, 10f) { probe.isDone }
        // The run must end between 2 and 2.2 s of simulated time with the block run; the message
        // gives the time reached.
        assertTrue(time in 2f..2.2f && blockRan, "ended after $time s")
    }

    @Test
    fun aRepeatingScriptRefillsItsQueueAndGoesOn() {
        val village = Village()
        var refills = 0
        val probe = object : CharacterScript("repeating") {
            init {
                // With repeating set, the test expects the script to stay running and to call
                // onQueueEmpty for more work.
                setRepeating(true)
            }

            override fun onQueueEmpty() {
                refills++
                enqueue(script.Wait(1))
            }
        }
        village.getGrandpa().pushScript(probe)
        run(village, 5.5f)
        assertTrue(refills in 5..6 && !probe.isDone, "$refills refills")
    }
}
