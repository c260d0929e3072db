/*
 * Runs the #turns action for 60 s and checks which corners grandpa reaches and the order of the
 * walk clips.
 */
package village

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class TurnsTest {
    @Test
    fun grandpaWalksToBothCornersAndTheLegsAreQueuedAgain() {
        val reached = LinkedHashSet<Int>()
        val trace = runLandscapeAction("#turns", 60, onFrame = { village ->
            val grandpa = village.getGrandpa()
            for (id in listOf(45, 11)) {
                // A location counts as reached only when its coordinates equal grandpa's X and Z
                // exactly.
                if (village.getLocations().getLocation(id).getPosition().getCoords().toList() == listOf(grandpa.getWorldX(), grandpa.getWorldZ())) reached.add(id)
            }
        })
        // Location 45 must be reached first and 11 after it.
        assertEquals(listOf(45, 11), reached.toList())
        assertEquals(2, trace.count { it == "anim grandpa 0 walk/0_to_from_45" })
        assertTrue(trace.indexOf("anim grandpa 0 walk/from_45_to_0") < trace.indexOf("anim grandpa 0 walk/0_to_45"))
    }
}
