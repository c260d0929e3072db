/*
 * Tests grandpa's routine. On a winter night its random picks skip scripts that may not run. An
 * activity holds its target location and frees it before the routine goes on, and the walk home
 * starts a fresh routine. Every script on the roster ends and gives control back, in summer or in
 * winter. The helpers build fresh villages with grandpa out on the road and retry until a run
 * takes the branch under test.
 */
package app.grandpa

import app.Env
import village.Village
import village.routineResumed
import village.runLandscapeAction
import kotlin.test.Test
import kotlin.test.assertNotSame
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class GrandpaWanderScriptTest {
    @Test
    fun runsPickOnlyScriptsThatMayRunNow() {
        // Debug stays on only for this test, and the finally block restores it even when an assert
        // fails.
        Env.debug = true
        try {
            // A winter night: no mushrooms, coffee, shaman dance or painting.
            val trace = runLandscapeAction(null, 600, setUp = { it.season = "winter"; it.weather.isNight = true })
            val ids = trace.filter { it.startsWith("log Grandpa next script randomised id=") }.map { it.substringAfter("id=") }
            assertTrue(ids.isNotEmpty() && ids.none { it in listOf("grandpa_mushrooms", "grandpa_coffee", "grandpa_shaman", "grandpa_artist") }, ids.toString())
        } finally {
            Env.debug = false
        }
    }

    /** Runs grandpa's routine on fresh villages, grandpa out on the road, until [branchTaken] after a run. */
    private fun firstRunTaking(branchTaken: (Village) -> Boolean): Village = generateSequence {
        Village().also { village ->
            village.getGrandpa().apply { setWorldPositionXZ(village.getLocations().getLocation(0).getPosition()); setVisible(true) }
            village.update(1f / 30)
            (village.getGrandpa().getRootScript() as GrandpaWanderScript).startWandering()
        }
    }.take(400).first(branchTaken)

    private fun occupied(village: Village) = village.getLocations().ids().filterNot { village.getSpotMap().isFree(it) }

    @Test
    fun anActivityOccupiesItsTargetAndReleasesItWhenItEndsThenTheRoutineGoesOn() {
        val village = firstRunTaking { occupied(it).isNotEmpty() }
        val routine = village.getGrandpa().getRootScript()
        var released = false
        var nextRun = false
        repeat(90 * 30) {
            village.update(1f / 30)
            released = released || occupied(village).isEmpty()
            // The next run counts only after the release: grandpa's script is no longer the
            // routine, or some location is occupied again.
            nextRun = nextRun || released && (village.getGrandpa().getScript() !== routine || occupied(village).isNotEmpty())
        }
        assertTrue(released && nextRun)
    }

    @Test
    fun theWalkHomeStartsAFreshRoutineThere() {
        val village = firstRunTaking { it.getNavigator().isMoving() }
        val routine = village.getGrandpa().getRootScript()
        repeat(60 * 30) { village.update(1f / 30) }
        assertTrue(village.getGrandpa().getRootScript() is GrandpaWanderScript)
        assertNotSame(routine, village.getGrandpa().getRootScript())
    }

    /** The routine of a fresh village in [season]. */
    private fun routineIn(season: String): GrandpaWanderScript =
        Village().apply { this.season = season }.getGrandpa().getRootScript() as GrandpaWanderScript

    @Test
    fun eachRosterScriptEndsAndHandsControlBackToTheRoutine() {
        val stuck = routineIn("summer").scripts.indices.filterNot { index ->
            listOf("summer", "winter").map(::routineIn).any { routine ->
                val script = routine.scripts[index]
                // A script is tried only where isFinished holds, which runOnGrandpa also uses as
                // its may-run check. The script passes if, in either season, the routine resumes
                // within 18000 updates.
                script.isFinished() && run {
                    script.prepare()
                    routine.runSubScript(script)
                    (1..600 * 30).any { routine.village.update(1f / 30); routineResumed(routine.village) }
                }
            }
        }
        assertEquals(emptyList(), stuck.map { routineIn("summer").scripts[it].getScriptId() })
    }
}
