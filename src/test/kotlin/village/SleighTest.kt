package village

import kotlin.test.Test
import kotlin.test.assertTrue

class SleighTest {
    @Test
    fun grandpaSledsToTheFarSpotAndTheSledIsRemoved() {
        var last: Village? = null
        val trace = runLandscapeAction("sleigh", 40, setUp = { it.season = "winter" }, onFrame = { last = it }, until = ::routineResumed)
        val grandpa = last!!.getGrandpa()
        assertTrue(listOf(grandpa.getWorldX(), grandpa.getWorldZ()) in listOf(listOf(-350f, 70f), listOf(350f, 70f)))
        assertTrue(routineResumed(last!!) && !grandpa.isVisible())
        assertTrue("prop grandpa detach sled" in trace && "pig" !in grandpa.getSpineObject().attachments)
    }

    @Test
    fun precipitationOrAnotherSeasonMakesItUnavailable() {
        for (setUp in listOf<(Village) -> Unit>({ it.season = "winter"; it.startRain() }, { it.season = "autumn" })) {
            var last: Village? = null
            val trace = runLandscapeAction("sleigh", 1, setUp = setUp, onFrame = { last = it })
            assertTrue("log grandpa_pig_sledding unavailable" in trace)
            assertTrue(routineResumed(last!!))
        }
    }
}
