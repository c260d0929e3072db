package activity

import character.CharacterScript
import script.HumanScript

/** [script]'s character stops and turns to [partner]'s, answering with [reaction] (NONE: nothing more). */
class InteractionActivity(private val script: CharacterScript, private val partner: HumanScript, private val reaction: Reaction) : Activity() {
    override fun getName(): String = "interaction(${partner.getScriptId()}, $reaction)"

    override fun onStart() {
        script.getWalker().stop()
        script.setDirection(if (partner.getActor().getWorldX() < script.getActor().getWorldX()) 1 else 2)
        finish()
    }
}
