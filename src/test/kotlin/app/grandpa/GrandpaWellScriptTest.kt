/*
 * Tests the well scene started by "bucket". The well's track time keeps pace with grandpa's
 * take_water2 clip, and the scene's sounds and full-bucket clips play. After the scene ends, no
 * step event makes a sound.
 */
package app.grandpa

import village.routineResumed
import village.runLandscapeAction
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertTrue

class GrandpaWellScriptTest {
    @Test
    fun theWellFollowsGrandpasTrackTimeAndItsEventsSound() {
        var followed = 0f
        val trace = runLandscapeAction("bucket", 130, onFrame = { village ->
            val body = village.getGrandpa().getSpineObject().state.getCurrent(0)
            val well = village.getWell().getSpineObject().state.getCurrent(0)
            if (body?.animationName == "well/take_water2" && well != null && !body.isComplete()) {
                // While take_water2 plays, the two track times differ by less than 1e-4 s, and
                // followed over 5.9 shows that they ran together past 5.9 s.
                assertTrue(abs(body.getTrackTime() - well.getTrackTime()) < 1e-4f)
                followed = well.getTrackTime()
            }
        }, until = ::routineResumed)
        assertTrue(followed > 5.9f)
        // The way back to 2 rises facing 2, so it carries the full bucket.
        for (line in listOf("sound well_rotate.ogg 1.0", "sound well_fill.ogg 0.5", "anim grandpa 0 well/walk_full_bucket", "anim grandpa 0 well/home_in_45")) assertTrue(line in trace, line)
        assertTrue(trace.any { it.matches(Regex("sound well_bucket_[12].ogg 0.2")) })
    }

    @Test
    fun theStepListenerIsGoneAfterExit() {
        val trace = runLandscapeAction("bucket", 130, onFrame = { village ->
            val grandpa = village.getGrandpa()
            if (routineResumed(village) && !grandpa.isVisible()) {
                println("ended")
                // A step event is dispatched by hand after the exit, and "ended" marks where in
                // the trace it was sent, so no sound line may follow it.
                grandpa.getRig().getStepEvent().dispatch(2)
            }
        }, until = ::routineResumed)
        val end = trace.indexOf("ended")
        assertTrue(end > 0 && "sound well_bucket_2.ogg 0.1" in trace.subList(0, end))
        assertTrue(trace.subList(end, trace.size).none { it.startsWith("sound") })
    }
}
