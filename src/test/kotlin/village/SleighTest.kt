/*
 * Runs the sleigh action in winter until the routine resumes and checks where grandpa ends up and
 * what is left on him. It then checks that rain, or a season other than winter, refuses the
 * action.
 */
package village

import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertTrue

class SleighTest {
    @Test
    fun grandpaSledsAcrossToBeyondTheOtherEdgeAndTheSledIsRemoved() {
        var last: Village? = null
        var startX = Float.NaN
        // startX is taken once, after the first frame's update.
        val trace = runLandscapeAction("sleigh", 60, setUp = { it.season = "winter" }, onFrame = { last = it; if (startX.isNaN()) startX = it.getGrandpa().getWorldX() }, until = ::routineResumed)
        val grandpa = last!!.getGrandpa()
        // He starts just beyond one edge, so ending farther out on the other side is beyond that edge.
        assertTrue(startX * grandpa.getWorldX() < 0 && abs(grandpa.getWorldX()) > abs(startX), "$startX -> ${grandpa.getWorldX()}")
        assertTrue(routineResumed(last!!) && !grandpa.isVisible())
        // The sled prop must have been detached, and no pig slot may be left attached on grandpa.
        assertTrue("prop grandpa detach sled" in trace && "pig" !in grandpa.getSpineObject().attachments)
    }

    @Test
    fun precipitationOrAnotherSeasonMakesItUnavailable() {
        // Each setUp is one refusal case: rain in winter, or autumn with no rain.
        for (setUp in listOf<(Village) -> Unit>({ it.season = "winter"; it.startRain() }, { it.season = "autumn" })) {
            var last: Village? = null
            // One second is enough: the refusal must be logged and the routine back by then.
            val trace = runLandscapeAction("sleigh", 1, setUp = setUp, onFrame = { last = it })
            assertTrue("log grandpa_pig_sledding unavailable" in trace)
            assertTrue(routineResumed(last!!))
        }
    }
}
