package village

import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class PigChaseTest {
    @Test
    fun thePigKeeps200AheadAndIsGoneAtTheEnd() {
        var last: Village? = null
        val gaps = ArrayList<Float>()
        runLandscapeAction("pig_chase", 60, onFrame = { village ->
            last = village
            val grandpa = village.getGrandpa()
            if (!routineResumed(village)) gaps.add((village.getPig().getWorldX() - grandpa.getWorldX()) * (if (grandpa.direction == 2) 1 else -1))
        }, until = ::routineResumed)
        // The pig is set before grandpa's step of the frame: at most one running step (48 / 30) off.
        assertTrue(gaps.isNotEmpty() && gaps.all { abs(it - 200f) <= 1.7f }, gaps.toString())
        val village = last!!
        assertTrue(routineResumed(village))
        // Both routes end beyond the edge he runs to.
        assertTrue(village.getView().toScreenX(village.getGrandpa().getWorldX(), village.getGrandpa().getWorldZ()) !in 0f..600f)
        assertFalse(village.getPig().isVisible())
        assertEquals(null, village.getPig().parent)
    }
}
