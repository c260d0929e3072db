package village

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class CupTest {
    @Test
    fun grandpaWalksBothLegsAndTheCupIsGoneAfterTheEnd() {
        val reached = LinkedHashSet<List<Float>>()
        var stage: Village? = null
        runLandscapeAction("cup", 40, onFrame = { village ->
            stage = village
            reached.add(listOf(village.getGrandpa().getWorldX(), village.getGrandpa().getWorldZ()))
        }, until = ::routineResumed)
        assertTrue(listOf(0f, 260f) in reached)
        assertEquals(listOf(-100f, 260f), reached.last())
        assertTrue(routineResumed(stage!!))
        assertTrue(stage!!.children.none { (it as? actor.ActorHandle)?.name == "cup_of_coffee" })
    }
}
