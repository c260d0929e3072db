package grandma

import action.Action
import character.BehaviorScript
import character.Body
import character.CharacterScript
import interaction.KnitInteraction

/** Base of grandma's scripts: clips, behaviours and interaction turns queued on her. */
open class GrandmaScript(id: String) : CharacterScript(id) {
    fun getGrandmaBody(): Body = getBody()

    fun isInPose(pose: Int): Boolean = getBody().getPose() == pose

    fun queueAnimation(name: String) = enqueue(PlayAnimation(name, "all"))

    fun enqueueBehavior(behavior: BehaviorScript) = enqueue(behavior)

    /** Queues a turn of [interaction]: grandma plays its clip; when the turn is over it moves on. */
    fun startInteraction(interaction: KnitInteraction) = enqueue(InteractionTurn(interaction))

    private class InteractionTurn(private val interaction: KnitInteraction) : Action() {
        override fun getName(): String = interaction.getAnimationName()

        override fun start() {
            (owner as CharacterScript).getAnimator().play(0, interaction.getAnimationName(), false)
        }

        override fun update(dt: Float) {
            if (!interaction.isTurnOver()) return
            interaction.next()
            finish()
        }
    }
}
