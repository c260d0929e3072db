/*
 * Tests grandpa's painting scene. The "artist" run goes from home out, through six paint clips, to
 * home in. A guest's interaction answer turns the script's current action into an interaction, but
 * the pig's answer does not.
 */
package app.grandpa

import activity.InteractionActivity
import event.EventBus
import script.HumanScript
import village.Village
import village.routineResumed
import village.runLandscapeAction
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class GrandpaArtistScriptTest {
    @Test
    fun grandpaPaintsStartToFinishAndGetsHome() {
        var home = false
        val trace = runLandscapeAction("artist", 200, onFrame = { village ->
            val grandpa = village.getGrandpa()
            home = routineResumed(village) && !grandpa.isVisible() && grandpa.getWorldZ() == 170f
        }, until = ::routineResumed)
        // Walk clips are dropped, which leaves the scene's own clips in their order.
        val clips = trace.filter { it.startsWith("anim grandpa 0 artist/") && !it.contains("walk") }.map { it.substringAfter("artist/") }
        assertEquals("home_out", clips.first())
        assertEquals("start", clips[1])
        assertEquals((1..6).map { "summer_tree/paint_$it" }, clips.filter { it.contains("paint_") })
        assertEquals(listOf("summer_tree/finish", "summer_tree/home_in"), clips.takeLast(2))
        assertTrue(home)
    }

    @Test
    fun onlyTheGuestsAnswerOfOneStartsTheInteraction() {
        val village = Village()
        val artist = GrandpaArtistScript(1)
        village.getGrandpa().pushScript(artist)
        village.update(1f / 30)
        // Sends an interaction_response with value 1 from a throwaway script attached to the
        // actor, then reports whether the artist's action has become an InteractionActivity.
        fun answer(actor: actor.ActorHandle): Boolean {
            val sender = HumanScript("answer").apply { attachTo(actor) }
            village.eventBus.send(EventBus.Event("interaction_response", sender, 1))
            return artist.currentAction is InteractionActivity
        }
        assertFalse(answer(village.getPig()))
        assertTrue(answer(village.getGuest()))
    }
}
