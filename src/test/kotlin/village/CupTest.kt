/*
 * Runs the cup action until grandpa's routine resumes. Each new position he reaches is recorded in
 * order, and on each frame before the routine resumes the one cup_of_coffee handle must be held by
 * him at his XZ position.
 */
package village

import actor.ActorHandle
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class CupTest {
    @Test
    fun grandpaWalksBothLegsWithTheCupInHandAndTheCupIsGoneAfterTheEnd() {
        val reached = LinkedHashSet<List<Float>>()
        var cupFollows = true
        var stage: Village? = null
        runLandscapeAction("cup", 40, onFrame = { village ->
            stage = village
            val grandpa = village.getGrandpa()
            reached.add(listOf(grandpa.getWorldX(), grandpa.getWorldZ()))
            val cup = village.children.filterIsInstance<ActorHandle>().singleOrNull { it.name == "cup_of_coffee" }
            if (!routineResumed(village)) cupFollows = cupFollows && cup?.holder === grandpa && cup.worldPositionXZ.toString() == grandpa.worldPositionXZ.toString()
        }, until = ::routineResumed)
        assertTrue(listOf(0f, 260f) in reached)
        // reached keeps insertion order, so last() is the last new position he reached, here
        // (-100, 260).
        assertEquals(listOf(-100f, 260f), reached.last())
        assertTrue(cupFollows)
        assertTrue(routineResumed(stage!!))
        assertTrue(stage!!.children.none { (it as? ActorHandle)?.name == "cup_of_coffee" })
    }
}
