/*
 * Checks WanderScene: rain sends grandpa home under an umbrella, he stays on screen while
 * wandering, a second rain leaves the umbrella queue alone, and mini-scene clip speed drops as his
 * walking speed rises. The first two tests run the "thinking" action through runLandscapeAction.
 * The others use scene(), which pushes a bare WanderScene and ticks once, then drive the village
 * or the scene's methods directly.
 */
package app.grandpa

import village.Village
import village.routineResumed
import village.runLandscapeAction
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class WanderSceneTest {
    @Test
    fun inTheRainGrandpaOpensHisUmbrellaAndGoesHome() {
        var frame = 0
        var home = false
        // Rain starts on frame 300, 10 s in; home only counts frames after that, so a hidden
        // grandpa at (0, 170) before the rain does not pass the test.
        val trace = runLandscapeAction("thinking", 60, onFrame = { village ->
            if (++frame == 300) village.startRain()
            val grandpa = village.getGrandpa()
            home = home || (frame > 300 && grandpa.getWorldZ() == 170f && grandpa.getWorldX() == 0f && !grandpa.isVisible())
        })
        val attached = trace.indexOfFirst { it.startsWith("prop grandpa attach umbrella") }
        assertTrue(attached >= 0 && attached < trace.indexOf("prop grandpa detach umbrella"))
        assertTrue(home)
    }

    @Test
    fun grandpaWandersInView() {
        runLandscapeAction("thinking", 90, onFrame = { village ->
            val grandpa = village.getGrandpa()
            if (grandpa.isVisible()) assertTrue(village.getView().toScreenX(grandpa.getWorldX(), grandpa.getWorldZ()) in 0f..600f, grandpa.worldPositionXZ.toString())
        }, until = ::routineResumed)
    }

    private fun scene(): WanderScene = WanderScene().also { scene ->
        val village = Village()
        village.getGrandpa().pushScript(scene)
        // One 1/30 s tick, so the pushed scene has run a frame before the test inspects it.
        village.update(1f / 30)
    }

    @Test
    fun aSecondRainDoesNotQueueTheUmbrellaAgain() {
        val scene = scene()
        scene.village.startRain()
        repeat(30) { scene.village.update(1f / 30) }
        // This is the action current after one second of rain; the second startRain must leave it
        // current and the queue at 5 entries.
        val opening = scene.currentAction
        scene.village.startRain()
        assertTrue(opening is GrandpaBase.UmbrellaOpenAnimation && scene.currentAction === opening)
        assertEquals(5, scene.actionQueue.size)
    }

    @Test
    fun miniScenesSlowDownAsTheRigSpeedsUp() {
        val scene = scene()
        for ((strides, speed) in listOf(0f to 0.7f, 1f to 0.5f, 2f to 0.3f)) {
            // The x velocity is set to 0, 1 and 2 times STRIDE x DEFAULT_SPEED, and the expected
            // scratch_head speed falls by 0.2 at each step, from 0.7 to 0.5 to 0.3, within 1e-4.
            scene.grandpa.getVelocity().getValues()[0] = strides * character.Walker.STRIDE * character.Walker.DEFAULT_SPEED
            scene.updateWalkSpeed(33)
            assertEquals(speed, scene.getSpeedFor(0, "mini_scene/scratch_head"), 1e-4f)
        }
    }
}
