/*
 * Tests the "@pullups" scene. While grandpa's track 0 plays pull_up/default, he is off the
 * village's own display list and the activity_pullups actor's clip has advanced. He is back on the
 * village at the end, and a failed start comes before the real one.
 */
package app.grandpa

import village.Village
import village.routineResumed
import village.runLandscapeAction
import kotlin.test.Test
import kotlin.test.assertTrue

class PullUpsSceneTest {
    @Test
    fun grandpaHangsOnTheBranchForTheRepsAndComesOffAtTheEnd() {
        var repsOnBranch = true
        var reps = 0
        var stageClipPlays = false
        lateinit var village: Village
        val trace = runLandscapeAction("@pullups", 70, { village = it }, onFrame = { v ->
            val grandpa = v.getGrandpa()
            if (grandpa.getSpineObject().state.getCurrent(0)?.animationName == "pull_up/default") {
                reps++
                repsOnBranch = repsOnBranch && grandpa.parent !== v
                // Needs activity_pullups to be registered by the time the reps play, because the
                // !! fails the test otherwise.
                stageClipPlays = stageClipPlays || v.getLoadedActor("activity_pullups")!!.getSpineObject().state.getCurrent(0)!!.getTrackTime() > 0f
            }
        }, until = ::routineResumed)
        assertTrue(reps > 0 && repsOnBranch && stageClipPlays)
        assertTrue(village.getGrandpa().parent === village)
        assertTrue(trace.indexOf("anim grandpa 0 pull_up/start_fail") in 0 until trace.indexOf("anim grandpa 0 pull_up/start"))
    }
}
